package app.util

import android.content.Context
import su.garrotec.network.GarrotecAPI

/**
 * Where the Drive code gets the account's 32-byte Drive key. [DriveKeyStore] owns the key (its cache, the vault
 * prefs and the server envelope); this holder hands it out.
 */
object DriveKeyHolder {

    /** The Drive key already loaded in this process, or null while none is; loads nothing. */
    val key: ByteArray?
        get() = DriveKeyStore.cachedKey

    /**
     * The Drive key of the active account, loaded or created on first use (a blocking server call); null when no
     * account is active or the key cannot be obtained.
     */
    fun getDriveKey(c: Context, api: GarrotecAPI): ByteArray? = DriveKeyStore.loadOrCreateDriveKey(c, api)
}
