package app.attachment

import android.content.Context

/**
 * The timing-protection flag: when on, sends go through the server with a 1–4 s delay and typing
 * indicators are not sent. Kept in the encrypted vault prefs and held in memory after ensureLoaded,
 * in [ApprovalsFetcher]'s observable state, so the settings switch redraws when it changes.
 */
object FlagState {
    private const val KEY = "timing_protection_enabled"

    fun ensureLoaded(context: Context) {
        ApprovalsFetcher.appContext = context.applicationContext
        ApprovalsFetcher.visibleState.value = CryptoManager.getVaultPrefs(context).getBoolean(KEY, false)
    }

    fun setEnabled(context: Context, value: Boolean) {
        ApprovalsFetcher.visibleState.value = value
        CryptoManager.getVaultPrefs(context).edit().putBoolean(KEY, value).apply()
    }

    fun isVisible(): Boolean = ApprovalsFetcher.isVisible

    /** Typing indicators would reveal timing, so they are suppressed while the protection is on. */
    fun isTypingSuppressed(): Boolean = ApprovalsFetcher.isVisible
}
