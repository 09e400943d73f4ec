package app.recovery

import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.spec.ECGenParameterSpec
import java.security.spec.PKCS8EncodedKeySpec
import java.util.Base64

/**
 * Software key storage for devices below API 31: a P-256 key pair per alias, kept as
 * "<purpose>:<PKCS#8 private>:<X.509 public>" (Base64) through [read] and [write]
 * (the caller passes the encrypted vault preferences). [write] with null removes the entry.
 */
class PrefsKeyStorage(
    private val read: (String) -> String?,
    private val write: (String, String?) -> Unit,
) : KeyStorage {

    override fun findKey(alias: String, purpose: KeyPurpose): PrivateKeyHandle? {
        val stored = read(PREFIX + alias) ?: return null
        val parts = stored.split(':')
        if (parts.size != 3 || parts[0] != purpose.name) return null
        val decoder = Base64.getDecoder()
        val privateKey = KeyFactory.getInstance("EC").generatePrivate(PKCS8EncodedKeySpec(decoder.decode(parts[1])))
        return SoftwareEcKey(purpose, privateKey, decoder.decode(parts[2]))
    }

    override fun createKey(alias: String, purpose: KeyPurpose): PrivateKeyHandle {
        val generator = KeyPairGenerator.getInstance("EC")
        generator.initialize(ECGenParameterSpec("secp256r1"))
        val pair = generator.generateKeyPair()
        val encoder = Base64.getEncoder()
        write(PREFIX + alias, purpose.name + ":" + encoder.encodeToString(pair.private.encoded) + ":" +
            encoder.encodeToString(pair.public.encoded))
        return SoftwareEcKey(purpose, pair.private, pair.public.encoded)
    }

    override fun delete(alias: String) {
        write(PREFIX + alias, null)
    }

    private companion object {
        const val PREFIX = "soft_key:"
    }
}
