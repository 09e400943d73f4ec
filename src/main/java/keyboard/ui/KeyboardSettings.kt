package keyboard.ui

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import keyboard.Language

class KeyboardSettings(context: Context) {
	/**
	 * Private to this app; applicationContext keeps an Activity context from being held here.
	 */
	val prefs = context.applicationContext.getSharedPreferences("garrotec_keyboard", Context
		.MODE_PRIVATE)
	val enabled =
		mutableStateOf(prefs.getBoolean("enabled", true))
	val heightScale =
		mutableStateOf(prefs.getFloat("height_scale", 1.0f).coerceIn(0.8f, 1.3f))
	val language =
		mutableStateOf(if (prefs.getString("language", "ru") == "en") Language.EN else Language.RU)
	val hints =
		mutableStateOf(prefs.getBoolean("hints", true))
	val flowEffects = mutableStateOf(prefs.getBoolean("flow_effects", true))
	/**
	 * Zero when nothing has been recorded yet.
	 */
	val flowRecordWpm = mutableStateOf(prefs.getInt("flow_record_wpm", 0))
	val language2: Language get() = language.value

	companion object {
		/**
		 * Volatile so a write to instance is seen by other threads.
		 */
		@Volatile
		var instance: KeyboardSettings? = null

		val lock = Any()
	}
}
