/*
 * Keeps a most-recent-first emoji list in private shared preferences, stored as one string joined
 * by the unit-separator character.
 */
package ui.chat

import android.content.Context
import android.content.SharedPreferences

class RecentEmojiStore(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences("garrotec_chat_emoji", Context.MODE_PRIVATE)

    /**
     * Blank pieces are dropped, so nothing stored gives an empty list.
     */
    fun getRecentEmojis(): List<String> =
        prefs.getString("recent_emoji", "").orEmpty()
            .split("\u001f")
            .filter { it.isNotBlank() }

    // Moves the emoji to the front and keeps at most 24 entries.
    fun addRecentEmoji(emoji: String) {
        if (emoji.isBlank()) return
        // Earlier copies are removed first, so adding b to [a, b, c] gives [b, a, c].
        val updated = (listOf(emoji) + getRecentEmojis().filterNot { it == emoji }).take(24)
        prefs.edit().putString("recent_emoji", updated.joinToString("\u001f")).apply()
    }
}
