/*
 * Holds post metadata; the defaults give version 1, the default style, and no spans, section or
 * file.
 */
package app.channelpost

data class ChannelPostMeta(
    val version: Int = 1,
    val style: ChannelDetails = ChannelDetails.DEFAULT,
    val spans: List<ChannelPostSpan> = emptyList(),
    val section: ChannelFilter? = null,
    val file: ChannelPostFile? = null,
)
