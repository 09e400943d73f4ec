package render

import media.MediaEntry

/** The line shown for a media entry (UiCallback case 9); a guess: its title, with m:ss when [showDuration]. */
object EntryFormatter {
    fun format(entry: MediaEntry, showDuration: Boolean): String {
        if (!showDuration || entry.durationMs <= 0) return entry.title
        val seconds = entry.durationMs / 1000
        return "${entry.title} · ${seconds / 60}:${(seconds % 60).toString().padStart(2, '0')}"
    }
}
