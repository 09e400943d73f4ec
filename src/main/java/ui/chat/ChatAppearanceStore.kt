/*
 * Stores each chat's theme, bubble style and send effect in private SharedPreferences, under keys
 * derived by hashing the chat id instead of using it directly. Reads match each stored name
 * against its enum and fall back to AURORA, SOFT or AUTO when the value is missing or unknown.
 * saveAppearance writes the preferences and also hands a JSON copy to TransferManager.executor as
 * a CacheTask. setAppearanceFromNames writes only the preferences. The hash cache lives in the
 * companion object, so every instance shares it.
 */
package ui.chat

import android.content.Context
import android.content.SharedPreferences
import app.camera.usecase.ComposeUtils
import app.link.CacheTask
import app.link.TransferManager
import java.security.MessageDigest
import ui.chat.BubbleSize as BubbleStyle
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

class ChatAppearanceStore(context: Context) {
    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences("garrotec_chat_appearance", Context.MODE_PRIVATE)

    fun loadAppearance(chatId: String): ChatAppearance {
        val key = hashKey(chatId)
        // getString runs inside firstOrNull for each enum constant. A stored name that no longer
        // matches any constant gives null, and the default is used instead.
        val theme = ChatTheme.values()
            .firstOrNull { it.name == prefs.getString("${key}_theme", ChatTheme.AURORA.name) }
            ?: ChatTheme.AURORA
        val bubble = BubbleStyle.values()
            .firstOrNull { it.name == prefs.getString("${key}_bubble", BubbleStyle.SOFT.name) }
            ?: BubbleStyle.SOFT
        val effect = EffectType.values()
            .firstOrNull { it.name == prefs.getString("${key}_effect", EffectType.AUTO.name) }
            ?: EffectType.AUTO
        return ChatAppearance(theme, bubble, effect)
    }

    /**
     * Unknown names keep the current value. For example, theme "X" with valid bubble and effect
     * names replaces only bubble and effect. No cache file is written on this path.
     */
    fun setAppearanceFromNames(chatId: String, theme: String, bubble: String, effect: String) {
        val current = loadAppearance(chatId)
        val resolvedTheme = ChatTheme.values().firstOrNull { it.name == theme } ?: current.theme
        val resolvedBubble = BubbleStyle.values().firstOrNull { it.name == bubble } ?: current.bubbleStyle
        val resolvedEffect = EffectType.values().firstOrNull { it.name == effect } ?: current.sendEffect
        persistAppearance(chatId, ChatAppearance(resolvedTheme, resolvedBubble, resolvedEffect))
    }

    fun saveAppearance(chatId: String, appearance: ChatAppearance) {
        persistAppearance(chatId, appearance)
        saveCacheFile(chatId, appearance)
    }

    /**
     * The three suffixes are the ones loadAppearance reads back. apply() commits in memory right
     * away and writes to disk in the background.
     */
    private fun persistAppearance(chatId: String, appearance: ChatAppearance) {
        val key = hashKey(chatId)
        prefs.edit()
            .putString(ComposeUtils.concatTwo(key, "_theme"), appearance.theme.name)
            .putString(ComposeUtils.concatTwo(key, "_bubble"), appearance.bubbleStyle.name)
            .putString(ComposeUtils.concatTwo(key, "_effect"), appearance.sendEffect.name)
            .apply()
    }

    private fun saveCacheFile(chatId: String, appearance: ChatAppearance) {
        val appCtx = TransferManager.appContext
        val themeName = appearance.theme.name
        val bubbleName = appearance.bubbleStyle.name
        val effectType = appearance.sendEffect.name
        // The names are read before this check. A blank chat id or a null appContext skips only
        // the JSON copy, because saveAppearance has already written the preferences.
        if (appCtx == null || chatId.isBlank()) return
        val json = JSONObject()
            .put("pk", chatId)
            .put("theme", themeName)
            .put("bubble", bubbleName)
            .put("effect", effectType)
            .toString()
        // The task goes to TransferManager.executor, so this method does not wait for it to
        // finish.
        TransferManager.executor.execute(CacheTask(0, chatId, json))
    }

    companion object {
        /**
         * Maps each raw chat id to its derived key, so repeated lookups skip the digest.
         */
        private val cache = ConcurrentHashMap<String, String>()

        // Preference keys use the first 12 bytes of the chat id's SHA-256 digest as hex.
        private fun hashKey(value: String): String {
            // Blank ids are hashed as "local_chat". The cache is still keyed by the raw value, so
            // "" and " " get separate entries that hold the same key.
            val clean = value.ifBlank { "local_chat" }
            cache[value]?.let { return it }
            val digest = MessageDigest.getInstance("SHA-256").digest(clean.toByteArray())
            @Suppress("UNCHECKED_CAST")
            val key = digest.take(12).joinToString("", transform = app.ui.compose.BehindDrawLambda(11) as (Byte) -> CharSequence)
            // When the map reaches 256 entries it is cleared completely before the new key is
            // stored, which keeps its size bounded.
            if (cache.size >= 256) cache.clear()
            cache[value] = key
            return key
        }
    }
}
