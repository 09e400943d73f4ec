package ui.chat

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import app.attachment.CryptoManager
import org.json.JSONArray
import su.garrotec.viewmodel.StringFlagStep
import su.garrotec.viewmodel.ViewModelArgDispatcher

object ChatFavorites {

    @Volatile
    var chatViewModel: StringFlagStep? = null

    @Volatile
    var playerViewModel: ViewModelArgDispatcher? = null

    val counter: MutableIntState = mutableIntStateOf(0)
    /**
     * Reading this inside composition subscribes to the counter, so bumping it recomposes readers.
     */
    val version: Int get() = counter.intValue

    val cache = HashMap<String, LinkedHashSet<String>>()

    fun isFavorite(context: Context, chatId: String, messageId: String): Boolean {
        // Blank ids never count as favorites and skip the load entirely.
        if (chatId.isBlank() || messageId.isBlank()) return false
        return getFavorites(context, chatId).contains(messageId)
    }

    /**
     * Each chat's set is loaded once and then served from the cache, so later changes to the
     * stored value are not seen here; callers receive the cached set itself.
     */
    @Synchronized
    fun getFavorites(context: Context, chatId: String): LinkedHashSet<String> =
        cache.getOrPut(chatId) {
            // Stored as a JSON array of message ids; unreadable or broken data counts as empty.
            val json = runCatching {
                CryptoManager
                    .getVaultPrefs(context.applicationContext)
                    .getString("music_fav:$chatId", "[]")
            }.getOrNull() ?: "[]"
            val array = runCatching { JSONArray(json) }.getOrElse { JSONArray() }
            LinkedHashSet(
                List(array.length()) { array.optString(it) }.filter { it.isNotBlank() },
            )
        }

    /**
     * Adds the message to the chat's favorites, or removes it when it is already there; the set is
     * stored back under the same key and the counter bump recomposes readers.
     */
    @Synchronized
    fun toggleFavorite(context: Context, chatId: String, messageId: String) {
        val favorites = getFavorites(context, chatId)
        if (!favorites.remove(messageId)) favorites.add(messageId)
        runCatching {
            CryptoManager.getVaultPrefs(context.applicationContext).edit()
                .putString("music_fav:$chatId", JSONArray(favorites.toList()).toString()).apply()
        }
        counter.intValue++
    }
}
