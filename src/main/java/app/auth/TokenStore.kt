/*
 * Keeps the device identifier, username, session tokens and public key in one encrypted
 * preferences store opened with a master key from SecureKeyBuilder. The interceptor reads tokens
 * from it on every request and rotates or clears them after refresh outcomes.
 */
package app.auth

import android.content.Context
import androidx.core.content.edit
import keystore.SecureKeyBuilder
import app.prefs.EncryptedPrefs
import java.util.UUID

class TokenStore(context: Context) {
    /**
     * Any failure to build the key or open the store surfaces as an IllegalStateException, so
     * construction fails instead of falling back to unencrypted storage.
     */
    val prefs: EncryptedPrefs = try {
        val keyBuilder = SecureKeyBuilder(context)
        keyBuilder.useDefaultScheme()
        val masterKey = keyBuilder.build()
        EncryptedPrefs.create(context, "garrotec_auth_v2", masterKey)
    } catch (e: Exception) {
        throw IllegalStateException("Secure token storage is unavailable", e)
    }

    fun getOrCreateDeviceId(): String {
        val existing = prefs.getString("device_id", null)
        if (!existing.isNullOrEmpty()) return existing
        // A UUID string has 32 hex digits plus 4 hyphens, so removing the hyphens leaves exactly
        // 32 characters; commit writes synchronously before the new ID is returned.
        return UUID.randomUUID().toString().replace("-", "").substring(0, 32)
            .also { prefs.edit().putString("device_id", it).commit() }
    }

    fun setUsername(name: String) {
        prefs.edit { putString("username", name) }
    }

    fun getUsername(): String? = prefs.getString("username", null)

    fun getAccessToken(): String? = prefs.getString("access_token", null)

    fun getRefreshToken(): String? = prefs.getString("refresh_token", null)

    /**
     * Synchronised on this instance, and all four values go in one edit so the token pair and
     * expiries are stored together.
     */
    @Synchronized
    fun saveTokens(
        accessToken: String,
        refreshToken: String,
        accessExp: Long,
        refreshExp: Long
    ) {
        prefs.edit {
            putString("access_token", accessToken)
            putString("refresh_token", refreshToken)
            putLong("access_exp", accessExp)
            putLong("refresh_exp", refreshExp)
        }
    }

    /**
     * Clears only the session keys; device_id, username and public_key survive an auth loss.
     */
    fun clearTokens() {
        prefs.edit {
            remove("access_token")
            remove("refresh_token")
            remove("access_exp")
            remove("refresh_exp")
        }
    }

    /**
     * Removes legacy_account_secret in the same edit that stores the public key.
     */
    fun setPublicKey(pk: String) {
        prefs.edit {
            putString("public_key", pk)
            remove("legacy_account_secret")
        }
    }

    fun getPublicKey(): String? = prefs.getString("public_key", null)
}
