/*
 * Parses "counter.replica" into a Stamp. "0." gives the empty stamp; otherwise counter must be 1
 * to 10^12 and replica must match HEX_PATTERN, else the result is null.
 */
package app.emoji2

import app.sync2.Stamp

object VersionParser {
    fun parseVersion(text: String): Stamp? {
        if (text == "0.") return Stamp.EMPTY
        val cut = text.indexOf('.')
        if (cut <= 0) return null
        val counter: Long = text.substring(0, cut).toLongOrNull() ?: return null
        val replica = text.substring(cut + 1)
        return if (counter in 1L..1_000_000_000_000L && replica.matches(Stamp.HEX_PATTERN)) Stamp(counter, replica) else null
    }
}
