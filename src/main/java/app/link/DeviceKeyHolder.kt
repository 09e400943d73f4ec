/*
 * Keeps the device identity as an EC secp256r1 signing key pair in the Android keystore, creating
 * it the first time it is asked for. Every member reaches the key through keyHolder(), which loads
 * the keystore, generates the pair under the fixed alias when it is missing and returns the entry.
 * The certificate bytes are cached after the first read, while publicKey and sign fetch the entry
 * again on each call. keyHolder reads AppState.app's package manager before creating a key, so
 * AppState.attach must have run before the first use on a device without the key.
 */
package app.link

import android.content.pm.PackageManager
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.security.keystore.StrongBoxUnavailableException
import app.device.trust.DeviceIdentity
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.Signature
import java.security.cert.X509Certificate
import java.security.spec.ECGenParameterSpec

class DeviceKeyHolder : DeviceIdentity {

    companion object {
        private const val ALIAS = "garrotec_device_identity_v1"

        fun keyHolder(): KeyStore.PrivateKeyEntry {
            val keystore = KeyStore.getInstance("AndroidKeyStore").also { it.load(null) }
            // Generation happens only when the alias is absent, so an existing key pair is reused
            // across app restarts.
            if (!keystore.containsAlias(ALIAS)) {
                // Prefer StrongBox when the device has it, otherwise use the regular keystore.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
                    AppState.app.packageManager
                        .hasSystemFeature(PackageManager.FEATURE_STRONGBOX_KEYSTORE)) {
                    try {
                        createIdentityKey(strongBox = true)
                    } catch (e: StrongBoxUnavailableException) {
                        createIdentityKey(strongBox = false)
                    }
                } else {
                    createIdentityKey(strongBox = false)
                }
            }
            return keystore.getEntry(ALIAS, null) as KeyStore.PrivateKeyEntry
        }

        fun createIdentityKey(strongBox: Boolean) {
            val generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore")
            val spec = KeyGenParameterSpec.Builder(
                ALIAS, KeyProperties.PURPOSE_SIGN or KeyProperties.PURPOSE_VERIFY,
            )
                .setAlgorithmParameterSpec(ECGenParameterSpec("secp256r1"))
                .setDigests(KeyProperties.DIGEST_SHA256)
            // The API check is repeated because setIsStrongBoxBacked exists only from API 28 on.
            if (strongBox && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                spec.setIsStrongBoxBacked(true)
            generator.initialize(spec.build())
            generator.generateKeyPair()
        }
    }

    /**
     * The encoded X.509 certificate is read on first access and kept for the life of this object.
     */
    private val identityKey: ByteArray by lazy {
        (keyHolder().certificate as X509Certificate).encoded
    }

    /** Loads the identity key, creating it on first use, so a keystore failure shows here. */
    fun init() {
        keyHolder()
    }

    override fun ownCertificate(): ByteArray = identityKey

    /**
     * The public key in its standard X.509 encoding, taken from the keystore certificate on every
     * call.
     */
    override fun publicKey(): ByteArray = keyHolder().certificate.publicKey.encoded

    override fun sign(data: ByteArray): ByteArray =
        Signature.getInstance("SHA256withECDSA").run {
            // A new Signature per call hashes data with SHA-256 and signs it with the keystore
            // private key, giving a DER-encoded ECDSA signature.
            initSign(keyHolder().privateKey); update(data); sign()
        }
}
