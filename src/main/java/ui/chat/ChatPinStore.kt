/*
 * Stores per-chat pin and dismissal state as message ids in one private SharedPreferences file,
 * under keys prefixed "pinned:" and "dismissed:" followed by the chat id.
 */
package ui.chat

import android.content.Context
import android.content.SharedPreferences

class ChatPinStore(context: Context) {
    val prefs = context.applicationContext
        .getSharedPreferences("garrotec_music_mini", Context.MODE_PRIVATE)

    /**
     * Returns an empty string when no pin is stored for the chat.
     */
    fun getPinned(chatId: String): String =
        prefs.getString("pinned:$chatId", "") ?: ""

    fun getDismissed(chatId: String): String =
        prefs.getString("dismissed:$chatId", "") ?: ""

    /**
     * Records the dismissed message and clears the chat's pin in a single edit; apply writes
     * asynchronously.
     */
    fun dismiss(chatId: String, messageId: String) {
        prefs.edit()
            .putString("dismissed:$chatId", messageId)
            .remove("pinned:$chatId")
            .apply()
    }

    companion object {
        @Volatile var instance: ChatPinStore? = null
        // Double-checked under the class lock so only one store is ever created (CacheProvider).
        private val provider = CacheProvider()
        fun getInstance(context: Context): ChatPinStore = provider.getCache(context)
    }
}
