package app.crypto

import android.util.Base64
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

object CryptoUtils {
    /** URL-safe base64 of at most [maxSize] bytes; null otherwise. */
    fun decodeFixed(maxSize: Int, text: String): ByteArray? = app.device.trust.decodeUrlBytes(maxSize, text)

    /** A P-256 public key from its X.509 encoding; null when it isn't one. */
    fun parsePublicKey(spki: ByteArray): java.security.PublicKey? = app.device.trust.parseP256PublicKey(spki)

    /** A public key's display fingerprint, grouped in fours: the same text Garrotec Link shows on the computer. */
    fun fingerprint(spki: ByteArray): String = app.device.trust.fingerprintGrouped(spki)

    /** URL-safe base64 without padding, the form keys and signatures travel in on the link. */
    fun encode(bytes: ByteArray): String = app.device.trust.encodeUrl(bytes)

    /** The inverse of [encode], for at most [maxSize] bytes; null when the text is not that. */
    fun decode(maxSize: Int, text: String): ByteArray? = decodeFixed(maxSize, text)

    fun encodeBase64(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)

    /** What a device signs to prove its key for [purpose] on [side]: a domain line, then [verification]. */
    fun signedPayload(verification: ByteArray, purpose: String, side: String): ByteArray =
        app.device.trust.buildSigningInput(verification, purpose, side)

    /** Checks a SHA256withECDSA signature under an X.509-encoded EC public key; any failure gives false. */
    fun verify(publicKey: ByteArray, data: ByteArray, signature: ByteArray): Boolean = runCatching {
        val key = KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(publicKey))
        Signature.getInstance("SHA256withECDSA").run {
            initVerify(key)
            update(data)
            verify(signature)
        }
    }.getOrDefault(false)
}
