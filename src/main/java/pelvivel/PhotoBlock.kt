/*
 * Photo node holding media, ratio and fit; toString prints them under the name Photo.
 */
package pelvivel

public data class PhotoBlock(
    public val media: String,
    public val ratio: Float,
    public val fit: String
) : BaseNode() {
    override fun toString(): String = "Photo(media=$media, ratio=$ratio, fit=$fit)"
}
