package app.settings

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

    val reactionEmojis = listOf("❤️", "🔥", "😂", "😍", "👍", "💯", "🎉", "🤯")
}
