/*
 * Parses "id@code" into a ChatLink, or null when the id is outside 1 to 10^12 or the code fails
 * ChatLink.HASH_PATTERN.
 */
package app.util

import app.sync.ChatLink

fun parseChatLink(s: String?): ChatLink? {
    if (s.isNullOrEmpty()) return null
    val at = s.indexOf('@')
    // at <= 0 rejects both "no @" (-1) and a leading "@" that would leave an empty id.
    if (at <= 0) return null
    val id = s.substring(0, at).toLongOrNull()
        ?.takeIf { it in 1L..1_000_000_000_000L } ?: return null
    val code = s.substring(at + 1)
        .takeIf { ChatLink.HASH_PATTERN.matches(it) } ?: return null
    return ChatLink(id, code)
}
