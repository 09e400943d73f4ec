package app.security

import android.os.Build
import android.security.keystore.KeyInfo
import android.security.keystore.KeyProperties
import app.link.AppState
import app.link.DeviceKeyHolder
import app.recovery.KeyHandle
import java.security.KeyFactory

/** This phone's Garrotec Link key: the identity key kept in Android Keystore. */
object LinkKeys {

    /** The public key, X.509 encoded; the key is created on first use. */
    fun publicKey(): ByteArray = AppState.identity.publicKey()

    /** Where the keystore keeps the private key; null when the keystore does not say. */
    fun protection(): KeyHandle? = runCatching {
        val key = DeviceKeyHolder.keyHolder().privateKey
        val info = KeyFactory.getInstance(key.algorithm, "AndroidKeyStore").getKeySpec(key, KeyInfo::class.java)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            when (info.securityLevel) {
                KeyProperties.SECURITY_LEVEL_STRONGBOX -> KeyHandle.STRONGBOX
                KeyProperties.SECURITY_LEVEL_TRUSTED_ENVIRONMENT -> KeyHandle.TEE
                else -> KeyHandle.SOFTWARE
            }
        } else {
            @Suppress("DEPRECATION")
            if (info.isInsideSecureHardware) KeyHandle.TEE else KeyHandle.SOFTWARE
        }
    }.getOrNull()
}
