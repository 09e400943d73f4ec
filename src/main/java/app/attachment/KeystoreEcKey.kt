package app.attachment

import app.recovery.KeyHandle
import app.recovery.PrivateKeyHandle
import app.recovery.KeyPurpose
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.PrivateKey
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import javax.crypto.KeyAgreement

/**
 * EC-ключ в Android Keystore: либо для подписи (SIGN), либо для ECDH (AGREE).
 *
 * Приватный ключ не выходит наружу: подпись и ECDH выполняются на стороне
 * Keystore. Публичный ключ собеседника принимается в X.509 `SubjectPublicKeyInfo`.
 */
class KeystoreEcKey(
    alias: String,
    val purpose: KeyPurpose,
    val privateKey: PrivateKey,
    publicKeyDer: ByteArray,
) : PrivateKeyHandle {

    override val publicKey: ByteArray = publicKeyDer

    override val keyHandle: KeyHandle by lazy { MediaCacheUtils.getKeySecurityLevel(privateKey) }

    override fun sign(data: ByteArray): ByteArray {
        // A key serves one purpose; the wrong call fails with IllegalStateException.
        check(purpose == KeyPurpose.SIGN) { "ключ только для согласования" }
        val signature = Signature.getInstance("SHA256withECDSA")
        signature.initSign(privateKey)
        signature.update(data)
        return signature.sign()
    }

    /** Общий секрет: SHA-256(info || Z), где Z — результат ECDH; Z затирается нулями. */
    override fun deriveSharedSecret(peerPublicKey: ByteArray, info: ByteArray): ByteArray {
        check(purpose == KeyPurpose.AGREE) { "ключ только для подписи" }
        // The provider is fixed to AndroidKeyStore because the private key cannot be exported to a
        // software provider.
        val agreement = KeyAgreement.getInstance("ECDH", "AndroidKeyStore")
        agreement.init(privateKey)
        val kf = KeyFactory.getInstance("EC")
        // Throws on bytes that are not a valid X.509 EC public key, before any secret is derived.
        val peer = kf.generatePublic(X509EncodedKeySpec(peerPublicKey))
        agreement.doPhase(peer, true)
        val raw = agreement.generateSecret()
        return try {
            val sha = MessageDigest.getInstance("SHA-256")
            // info is hashed before Z, so the same ECDH result gives distinct secrets for distinct
            // info values.
            sha.update(info)
            sha.update(raw)
            sha.digest()
        } finally {
            // The raw ECDH output is wiped even when hashing throws; only the hash leaves this
            // method.
            raw.fill(0)
        }
    }
}
