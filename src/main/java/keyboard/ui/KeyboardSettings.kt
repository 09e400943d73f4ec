/*
 * Holds keyboard preferences as Compose state loaded from one private SharedPreferences file, so
 * UI that reads them recomposes on change. Each change method sets the state first, then writes
 * the same key with apply(), which saves in the background. Callers reach it through get(), which
 * creates one shared instance under double-checked locking.
 */
package keyboard.ui

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import keyboard.Language
import keyboard.LayoutType

class KeyboardSettings(context: Context) {
	/**
	 * The application context lets the shared instance outlive any Activity that calls get().
	 */
	val prefs = context.applicationContext.getSharedPreferences("garrotec_keyboard", Context
		.MODE_PRIVATE)
	val enabled =
		mutableStateOf(prefs.getBoolean("enabled", true))
	/**
	 * A stored value outside 0.8..1.3 is clamped on load, so 1.5 becomes 1.3; the clamped value is
	 * not written back.
	 */
	val heightScale =
		mutableStateOf(prefs.getFloat("height_scale", 1.0f).coerceIn(0.8f, 1.3f))
	/**
	 * Any other stored string, or a missing key, loads as RU.
	 */
	val language =
		mutableStateOf(if (prefs.getString("language", "ru") == "en") Language.EN else Language.RU)
	val hints =
		mutableStateOf(prefs.getBoolean("hints", true))
	val flowEffects = mutableStateOf(prefs.getBoolean("flow_effects", true))
	val flowRecordWpm = mutableStateOf(prefs.getInt("flow_record_wpm", 0))
	val language2: Language get() = language.value

	/** Switches the layout language and saves it as "en" or "ru". */
	fun setLanguage(value: Language) {
		language.value = value
		prefs.edit().putString("language", if (value == Language.EN) "en" else "ru").apply()
	}

	/** The letters layout of the current language. */
	fun languageLayout(): LayoutType = if (language2 == Language.EN) LayoutType.EN else LayoutType.RU

	fun changeEnabled(value: Boolean) {
		enabled.value = value
		prefs.edit().putBoolean("enabled", value).apply()
	}

	fun changeFlowEffects(value: Boolean) {
		flowEffects.value = value
		prefs.edit().putBoolean("flow_effects", value).apply()
	}

	fun changeHintsVisible(value: Boolean) {
		hints.value = value
		prefs.edit().putBoolean("hints", value).apply()
	}

	companion object {
		@Volatile
		var instance: KeyboardSettings? = null

		val lock = Any()

		/** The one instance, created on first use. */
		fun get(context: Context): KeyboardSettings =
			instance ?: synchronized(lock) { instance ?: KeyboardSettings(context).also { instance = it } }
	}
}
