package app.recovery

import java.security.KeyFactory
import java.security.MessageDigest
import java.security.PrivateKey
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import javax.crypto.KeyAgreement

/**
 * EC key kept in software (below API 31, where Keystore has no ECDH): signing or ECDH, as [KeystoreEcKey]
 * does it, with the private key in this process.
 */
class SoftwareEcKey(
    val purpose: KeyPurpose,
    val privateKey: PrivateKey,
    override val publicKey: ByteArray,
) : PrivateKeyHandle {

    override val keyHandle: KeyHandle get() = KeyHandle.SOFTWARE

    override fun sign(data: ByteArray): ByteArray {
        check(purpose == KeyPurpose.SIGN) { "ключ только для согласования" }
        val signature = Signature.getInstance("SHA256withECDSA")
        signature.initSign(privateKey)
        signature.update(data)
        return signature.sign()
    }

    /** Shared secret: SHA-256(info || Z), Z being the ECDH result; Z is wiped. */
    override fun deriveSharedSecret(peerPublicKey: ByteArray, info: ByteArray): ByteArray {
        check(purpose == KeyPurpose.AGREE) { "ключ только для подписи" }
        val agreement = KeyAgreement.getInstance("ECDH")
        agreement.init(privateKey)
        val peer = KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(peerPublicKey))
        agreement.doPhase(peer, true)
        val raw = agreement.generateSecret()
        return try {
            val sha = MessageDigest.getInstance("SHA-256")
            sha.update(info)
            sha.update(raw)
            sha.digest()
        } finally {
            raw.fill(0)
        }
    }
}
