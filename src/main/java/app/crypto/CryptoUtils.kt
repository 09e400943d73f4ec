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

    fun encodeBase64(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)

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
