/*
 * Parses a five-field pipe-separated record into a RoomEvent, or returns null if any field fails.
 * The stamp's replica must equal the second field.
 */
package app.emoji2

import app.sync2.EventType
import app.sync2.RoomEvent

object RecordParser {
    fun parseRecord(text: String): RoomEvent? {
        // limit = 5 keeps any extra pipes inside the text field.
        val parts = text.split('|', limit = 5)
        if (parts.size != 5) return null
        val stamp = VersionParser.parseVersion(parts[0]) ?: return null
        val kind = EventType.fromName(parts[2])
            ?: return null
        if (!RoomEvent.idPattern.matches(parts[1]) ||
            stamp.replica != parts[1] ||
            (parts[3].isNotEmpty() && !RoomEvent.idPattern.matches(parts[3])) ||
            parts[4].length > 80
        ) return null
        return RoomEvent(stamp, parts[1], kind, parts[3], parts[4])
    }
}
