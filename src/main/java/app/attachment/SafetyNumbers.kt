package app.attachment

import android.content.Context

/**
 * The crypto keys seen for each contact, kept in the vault prefs: the first key seen is recorded, and a different
 * key later replaces it and marks the contact's key as changed, so the safety numbers have to be compared again.
 */
object SafetyNumbers {
    private const val KNOWN = "safety:known:"
    private const val CHANGED = "safety:changed:"

    /** Records [cryptoKey] as the current key of contact [publicKey]; blank values are ignored. */
    fun recordKnownKey(context: Context, publicKey: String, cryptoKey: String) {
        if (publicKey.isBlank() || cryptoKey.isBlank()) return
        val prefs = CryptoManager.getVaultPrefs(context.applicationContext)
        val previous = prefs.getString(KNOWN + publicKey, null)
        if (previous == cryptoKey) return
        prefs.edit().apply {
            putString(KNOWN + publicKey, cryptoKey)
            if (previous != null) putBoolean(CHANGED + publicKey, true)
        }.apply()
    }

    /** Marks [cryptoKey] as the compared, verified key of contact [publicKey]: it becomes the known key and the changed mark is cleared. */
    fun markVerified(context: Context, publicKey: String, cryptoKey: String) {
        if (publicKey.isBlank() || cryptoKey.isBlank()) return
        CryptoManager.getVaultPrefs(context.applicationContext).edit()
            .putString(KNOWN + publicKey, cryptoKey)
            .remove(CHANGED + publicKey)
            .apply()
    }
}
