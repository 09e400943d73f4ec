package app.attachment

import android.content.Context

/**
 * The timing-protection flag: when on, sends go through the server with a 1–4 s delay and typing
 * indicators are not sent. Kept in the encrypted vault prefs and held in memory after ensureLoaded.
 */
object FlagState {
    private const val KEY = "timing_protection_enabled"

    @Volatile
    private var enabled = false

    fun ensureLoaded(context: Context) {
        enabled = CryptoManager.getVaultPrefs(context).getBoolean(KEY, false)
    }

    fun setEnabled(context: Context, value: Boolean) {
        enabled = value
        CryptoManager.getVaultPrefs(context).edit().putBoolean(KEY, value).apply()
    }

    fun isVisible(): Boolean = enabled

    /** Typing indicators would reveal timing, so they are suppressed while the protection is on. */
    fun isTypingSuppressed(): Boolean = enabled
}
