/*
 * Adds or removes a style span in a post's span list, returning the resulting list.
 */
package app.channelpost

import app.util.isSafeUrl

object ChannelPostSpanUtils {
    @JvmStatic
    fun toggleSpan(
        spans: List<ChannelPostSpan>,
        start: Int,
        end: Int,
        type: FileKind,
        url: String,
    ): List<ChannelPostSpan> {
        // An empty, reversed or negative range leaves the list unchanged.
        if (start < 0 || end <= start) return spans
        // The match ignores url, so toggling a link with a new url removes the old one.
        val existingIndex = spans.indexOfFirst { it.start == start && it.end == end && it.type == type }
        if (existingIndex >= 0) {
            return spans.toMutableList().also { it.removeAt(existingIndex) }
        }
        val safeUrl = when (type) {
            // Links whose url isSafeUrl rejects are not added; other kinds store an empty url.
            FileKind.LINK -> if (isSafeUrl(url)) url.trim() else return spans
            else -> ""
        }
        // Keeps only the newest 100 spans, so a 101st addition drops the oldest.
        return (spans + ChannelPostSpan(start, end, type, safeUrl)).takeLast(100)
    }
}
