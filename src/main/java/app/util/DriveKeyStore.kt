package app.util

import android.content.Context
import android.util.Base64
import app.attachment.CryptoManager
import app.attachment.DriveCrypto
import app.devicekeys.E3Envelope
import app.garrotec.IdentityManager
import su.garrotec.network.GarrotecAPI

/**
 * Owns the 32-byte Drive key: loads it from the cache, the vault prefs or the server envelope,
 * creates and uploads a new one when the server has none, persists it, and keeps the server
 * envelope in step with the device set.
 */
object DriveKeyStore {

    @Volatile var cachedKey: ByteArray? = null

    /**
     * Loads the Drive key for the active account: returns the cached or locally stored key if
     * present (syncing the server envelope), otherwise fetches the encrypted envelope from the
     * server and decrypts it locally; if the server has none yet, generates a fresh key, encrypts
     * it for the device set, and posts it. Returns null if no account is active, the server gives
     * no successful answer, or the key cannot be obtained.
     */
    fun loadOrCreateDriveKey(c: Context, api: GarrotecAPI): ByteArray? {
        val account = IdentityManager.currentAccount.ifBlank { null } ?: return null

        var key = cachedKey ?: runCatching {
            val prefs = CryptoManager.getVaultPrefs(c)
            prefs.getString("garrotec_drive:key:$account", null)?.let { Base64.decode(it, Base64.NO_WRAP) }
        }.getOrNull()?.takeIf { it.size == 32 }

        val keyResult = runCatching { api.driveKeyGet() }.getOrNull()
        val keyData = keyResult?.takeIf { it.optBoolean("success") }
        val envelope = keyData?.optString("envelope").orEmpty()

        if (key == null) {
            if (keyData == null) return null // no successful server response

            if (envelope.isNotEmpty()) {
                key = IdentityManager.decryptDriveSecret(c, envelope)
                    ?.takeIf { it.size == 32 }
                if (key != null) {
                    saveDriveKey(c, key)
                    syncDriveEnvelope(c, api, key, envelope)
                    return key
                }
            } else {
                val secret = ByteArray(32).also { DriveCrypto.random.nextBytes(it) }
                val encrypted = IdentityManager.encryptDriveSecret(c, secret)
                if (encrypted != null) {
                    val putResult = runCatching { api.driveKeyPut(encrypted, ifAbsent = true) }.getOrNull()
                    if (putResult?.optBoolean("success") == true) {
                        if (putResult.optBoolean("stored")) {
                            saveDriveKey(c, secret)
                            return secret
                        } else {
                            secret.fill(0)
                            val sharedEnvelope = putResult.optString("envelope")
                            val decrypted = IdentityManager.decryptDriveSecret(c, sharedEnvelope)?.takeIf { it.size == 32 }
                            if (decrypted != null) {
                                saveDriveKey(c, decrypted)
                                return decrypted
                            }
                        }
                    }
                }
            }
        }

        if (key != null) {
            cachedKey = key
            if (keyData?.optBoolean("success") == true) syncDriveEnvelope(c, api, key, envelope)
        }
        return key
    }

    /** Stores [key] for the active account in the cache and the vault prefs. */
    fun saveDriveKey(context: Context, key: ByteArray) {
        cachedKey = key
        val prefs = CryptoManager.getVaultPrefs(context)
        prefs.edit()
            .putString("garrotec_drive:key:" + IdentityManager.currentAccount, Base64.encodeToString(key, Base64.NO_WRAP))
            .apply()
    }

    /**
     * Re-wraps the Drive key and uploads it unless the server envelope already covers every
     * active device. Best-effort: errors while checking or uploading are ignored.
     */
    fun syncDriveEnvelope(context: Context, api: GarrotecAPI, key: ByteArray, envelope: String) {
        if (envelope.isNotEmpty()) {
            // A failed check counts as up to date.
            val current = runCatching {
                val activeIds = IdentityManager.getState(IdentityManager.currentAccount)?.active?.map { it.id }?.toSet()
                    ?: emptySet()
                activeIds.isNotEmpty() && E3Envelope.parseEnvelope(envelope).keys.keys.containsAll(activeIds)
            }.getOrDefault(true)
            if (current) return
        }
        val fresh = IdentityManager.encryptDriveSecret(context, key) ?: return
        runCatching { api.driveKeyPut(fresh, ifAbsent = envelope.isNotEmpty()) }
    }
}
