/*
 * A no-argument action chosen by kind: 0 wraps the value in new state, 1 and 3 remove it from
 * their lists, other kinds return it.
 */
package app.chess.ui

import androidx.compose.runtime.mutableStateOf
import app.io.CatalogLoader
import app.settings.AppSettings
import keyboard.ui.RecentSearches

class EmojiStateAction(private val value: String, private val kind: Int) : () -> Any? {
    override fun invoke(): Any = when (kind) {
        0 -> mutableStateOf(value)
        1 -> {
            RecentSearches.history.remove(value)
            Unit
        }
        2 -> {
            // The default is saved only for a listed emoji that is not already the default, so
            // repeats write nothing.
            if (value in AppSettings.reactionEmojis && AppSettings.defaultReaction.value != value) {
                AppSettings.defaultReaction.value = value
                AppSettings.prefs?.edit()?.putString("boom_emoji", value)?.apply()
            }
            Unit
        }
        3 -> {
            CatalogLoader.transfers.remove(value)
            Unit
        }
        else -> value
    }
}
