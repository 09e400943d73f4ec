/*
 * Marks a styled range from start to end; url holds the link target.
 */
package app.channelpost

data class ChannelPostSpan(
    val start: Int,
    val end: Int,
    val type: FileKind,
    val url: String,
)
