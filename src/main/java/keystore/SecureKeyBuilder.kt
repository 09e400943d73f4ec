package keystore

import android.content.Context
import app.prefs.EncryptedPrefs
import javax.crypto.SecretKey

/** Builds the master key of an encrypted prefs file; the default scheme is AES-256-GCM. */
class SecureKeyBuilder(private val context: Context) {
    private var alias = "garrotec_master_key"

    fun useDefaultScheme(): SecureKeyBuilder {
        alias = "garrotec_master_key"
        return this
    }

    fun build(): SecretKey = EncryptedPrefs.appKey(context, alias)
}
