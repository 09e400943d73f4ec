package app.link

import java.security.SecureRandom
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * The constants and the key derivation of the Garrotec Link handshake, version 3 (the phone's side
 * is ActionTask's link mode). Each side proves the shared key from the pairing code over both
 * nonces; the session key and the verification value come from the same derivation.
 */
object LinkProtocol {

    val random = SecureRandom()

    /** Sent first by both sides; another value means another protocol version (guess: "GLH3"). */
    val magic: ByteArray = "GLH3".toByteArray(Charsets.US_ASCII)

    /** The proofs' label, followed by the side ("desk" or "phone"). */
    const val labelPrefix = "garrotec-link/3/proof/"

    /** The label of the session key (guess, after version 2's "connection" label). */
    const val sessionLabel = "garrotec-link/3/connection"

    /** HMAC-SHA256 keyed with [key] over the ASCII [label], then the phone's and the desk's nonces. */
    fun derive(key: ByteArray, label: String, nonce: ByteArray, peerNonce: ByteArray): ByteArray {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(key, "HmacSHA256"))
        mac.update(label.toByteArray(Charsets.US_ASCII))
        mac.update(nonce)
        mac.update(peerNonce)
        return mac.doFinal()
    }
}
