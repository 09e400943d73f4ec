/*
 * Holds a music item's title, artist, duration and a flag, and builds a prefixed display title.
 */
package app.attachment

data class E2eeHeader(val title: String, val artist: String, val durationSec: Int, val thrown: Boolean) {

    val displayTitle: String
        get() {
            // A blank title is replaced by the generic word.
            val label = if (title.isNotBlank()) title else "Музыка"
            return "Музыка: $label"
        }

    override fun toString(): String =
        "Music(title=$title, artist=$artist, durationSec=$durationSec, thrown=$thrown)"
}
