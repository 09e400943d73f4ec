package app.device.trust

import java.security.KeyFactory
import java.security.MessageDigest
import java.security.PublicKey
import java.security.Signature
import java.security.interfaces.ECPublicKey
import java.security.spec.X509EncodedKeySpec
import java.util.Base64

internal val urlEncoder: Base64.Encoder = Base64.getUrlEncoder().withoutPadding()

internal val urlDecoder: Base64.Decoder = Base64.getUrlDecoder()

internal fun encodeUrl(bytes: ByteArray): String = urlEncoder.encodeToString(bytes)

/**
 * Returns null when the text is not valid URL-safe base64, decodes to nothing, or decodes to more
 * than maxSize bytes. Text made by encodeUrl decodes here even though its padding was dropped.
 */
internal fun decodeUrlBytes(maxSize: Int, text: String): ByteArray? {
    val bytes = runCatching { urlDecoder.decode(text) }.getOrNull()
    return bytes?.takeIf { it.isNotEmpty() && it.size <= maxSize }
}

internal fun fingerprint(spki: ByteArray): String {
    val digest = MessageDigest.getInstance("SHA-256").digest(spki)
    // Keeps the first 16 of the 32 digest bytes as 32 lower-case hex characters. A byte of -1
    // formats as "ff", not "-1".
    val short = digest.take(16).joinToString("") { "%02x".format(it) }
    return short
}

// Same digest as fingerprint(), upper-case and split into groups of four for display.
internal fun fingerprintGrouped(spki: ByteArray): String =
    MessageDigest.getInstance("SHA-256").digest(spki)
        .take(16)
        .joinToString("") { "%02X".format(it) }
        .chunked(4)
        .joinToString(" ")

internal fun parseP256PublicKey(spki: ByteArray): PublicKey? {
    // The size cap runs before any parsing. Anything not an EC key, or with a curve field other
    // than 256 bits, gives null.
    if (spki.size > 256) return null
    return runCatching {
        val key = KeyFactory.getInstance("EC")
            .generatePublic(X509EncodedKeySpec(spki)) as ECPublicKey
        key.takeIf { it.params.curve.field.fieldSize == 256 }
    }.getOrNull()
}

// Prefixes the verification bytes with a domain line naming the purpose and side.
internal fun buildSigningInput(
    verification: ByteArray,
    purpose: String,
    side: String,
): ByteArray {
    // With PROTO_VERSION 1 the prefix is "garrotec-device/1/<purpose>/<side>\n". A signature made
    // for one purpose, side or version then fails to verify under another.
    val domain = ("garrotec-device/$PROTO_VERSION/$purpose/$side\n").toByteArray(Charsets.US_ASCII)
    return domain + verification
}

internal fun verifySignature(spki: ByteArray, data: ByteArray, signature: ByteArray): Boolean {
    // An empty or over-long signature is rejected before any key parsing. Exceptions from a
    // malformed key or signature give false.
    if (signature.isEmpty() || signature.size > 128) return false
    val key = parseP256PublicKey(spki) ?: return false
    return runCatching {
        Signature.getInstance("SHA256withECDSA")
            .run {
                initVerify(key)
                update(data)
                verify(signature)
            }
    }.getOrDefault(false)
}
