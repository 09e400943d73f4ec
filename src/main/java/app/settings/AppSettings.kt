package app.settings

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.mutableStateOf

/**
 * Настройки приложения; значения хранятся в mutableStateOf.
 */
object AppSettings {

    @JvmField var prefs: SharedPreferences? = null

    /** «Уменьшить анимации». */
    val reduceMotion = mutableStateOf(false)

    fun isReduceMotion(): Boolean = reduceMotion.value
    fun setReduceMotion(value: Boolean) {
        // Returning early when the value is unchanged avoids a redundant state update and
        // preferences write.
        if (reduceMotion.value == value) return
        reduceMotion.value = value
        // While prefs is null the change lives only in memory and is not persisted.
        prefs?.edit()?.putBoolean("reduce_motion", value)?.apply()
    }

    val hapticsEnabled = mutableStateOf(true)
    @JvmField val columnCount = mutableStateOf(2)
    val animationsEnabled = mutableStateOf(true)
    val defaultReaction = mutableStateOf("❤️")
    val vibrationEnabled = mutableStateOf(true)

    fun isAnimationsEnabled(): Boolean = animationsEnabled.value

    /** Opens the settings file once and loads the saved values into the states. */
    fun ensureLoaded(context: Context) {
        if (prefs != null) return
        val p = context.applicationContext.getSharedPreferences("garrotec_chat_emoji", Context.MODE_PRIVATE)
        reduceMotion.value = p.getBoolean("reduce_motion", reduceMotion.value)
        hapticsEnabled.value = p.getBoolean("music_effects", hapticsEnabled.value)
        columnCount.value = p.getInt("emoji_level", columnCount.value).coerceIn(0, 2)
        animationsEnabled.value = p.getBoolean("emoji_live_taps", animationsEnabled.value)
        defaultReaction.value = p.getString("boom_emoji", null) ?: defaultReaction.value
        vibrationEnabled.value = p.getBoolean("live_status", vibrationEnabled.value)
        prefs = p
    }

    val reactionEmojis = listOf("❤️", "🔥", "😂", "😍", "👍", "💯", "🎉", "🤯")

    /** «Эффекты на музыке» (the ring around a playing music message), stored as "music_effects". */
    fun setHapticsEnabled(value: Boolean) {
        if (hapticsEnabled.value == value) return
        hapticsEnabled.value = value
        prefs?.edit()?.putBoolean("music_effects", value)?.apply()
    }

    /** Emoji animation level (2 vivid, 1 calm, 0 off), stored as "emoji_level". */
    fun setColumnCount(value: Int) {
        if (columnCount.value == value) return
        columnCount.value = value
        prefs?.edit()?.putInt("emoji_level", value)?.apply()
    }

    /** «Живое касание», stored as "emoji_live_taps". */
    fun setAnimationsEnabled(value: Boolean) {
        if (animationsEnabled.value == value) return
        animationsEnabled.value = value
        prefs?.edit()?.putBoolean("emoji_live_taps", value)?.apply()
    }

    /** «Живой статус», stored as "live_status". */
    fun setVibrationEnabled(value: Boolean) {
        if (vibrationEnabled.value == value) return
        vibrationEnabled.value = value
        prefs?.edit()?.putBoolean("live_status", value)?.apply()
    }

    /** The explosion reaction emoji, stored as "boom_emoji". */
    fun setDefaultReaction(value: String) {
        if (defaultReaction.value == value) return
        defaultReaction.value = value
        prefs?.edit()?.putString("boom_emoji", value)?.apply()
    }
}
