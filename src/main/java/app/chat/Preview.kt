/*
 * A chat's last-message preview, with a copy that drops its thumbnail.
 */
package app.chat

data class Preview(
    val text: String,
    val tsSec: Double,
    val mediaKind: String,
    val thumbnailPath: String,
) { 
    fun withoutThumbnail(): Preview = copy(thumbnailPath = "")
}
