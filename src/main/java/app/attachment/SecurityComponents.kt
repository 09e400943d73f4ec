/*
 * Implements KeyStorage on the Android Keystore: findKey wraps an existing private-key entry,
 * createKey generates a new P-256 pair, and delete drops an alias. Each of these calls loads its
 * own Keystore instance, so no state is shared between them. The static loadKey is independent of
 * any instance and passes the stored private key to MediaCacheUtils.getKeySecurityLevel.
 */
package app.attachment

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import app.recovery.KeyHandle
import app.recovery.PrivateKeyHandle
import app.recovery.KeyPurpose
import app.recovery.KeyStorage
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.spec.ECGenParameterSpec

/**
 * Key storage in Android Keystore (API 31+, where Keystore does ECDH): P-256 keys that never leave it,
 * handed out as [KeystoreEcKey].
 */
class SecurityComponents(val context: Context) : KeyStorage {

    /**
     * load(null) must run before the Keystore can be queried; the result is not cached, so every
     * call opens it afresh.
     */
    private fun keyStore(): KeyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }

    override fun findKey(alias: String, purpose: KeyPurpose): PrivateKeyHandle? {
        // An absent alias gives a null entry, and an entry of another kind fails the check below;
        // both return null instead of throwing.
        val entry = keyStore().takeIf { it.containsAlias(alias) }?.getEntry(alias, null)
        if (entry !is KeyStore.PrivateKeyEntry) return null
        return KeystoreEcKey(alias, purpose, entry.privateKey, entry.certificate.publicKey.encoded)
    }

    override fun createKey(alias: String, purpose: KeyPurpose): PrivateKeyHandle {
        // SIGN keys may sign and verify; any other purpose gets only key agreement.
        val purposes = if (purpose == KeyPurpose.SIGN) {
            KeyProperties.PURPOSE_SIGN or KeyProperties.PURPOSE_VERIFY
        } else {
            KeyProperties.PURPOSE_AGREE_KEY
        }
        val spec = KeyGenParameterSpec.Builder(alias, purposes)
            .setAlgorithmParameterSpec(ECGenParameterSpec("secp256r1"))
            .setDigests(KeyProperties.DIGEST_SHA256)
            .build()
        val generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore")
        generator.initialize(spec)
        val pair = generator.generateKeyPair()
        return KeystoreEcKey(alias, purpose, pair.private, pair.public.encoded)
    }

    override fun delete(alias: String) {
        val ks = keyStore()
        // The containsAlias check makes deleting an unknown alias a no-op.
        if (ks.containsAlias(alias)) ks.deleteEntry(alias)
    }

    companion object {
        /** Where the key stored under [alias] is kept (software, TEE or StrongBox); throws if there is none. */
        @JvmStatic
        fun loadKey(alias: String): KeyHandle {
            val ks = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
            val entry = ks.getEntry(alias, null) as KeyStore.PrivateKeyEntry
            return MediaCacheUtils.getKeySecurityLevel(entry.privateKey)
        }
    }
}
