/*
 * Derives a URL-safe resume token by keying HMAC-SHA256 with a 32-byte resume key and feeding it a
 * text label that names the session, followed by the connection's tag bytes.
 */
package app.link

import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object ResumeSigner {

    const val RESERVED = 0

    private val rng = SecureRandom()

    // HMAC-SHA256 over the resume label, the session id and the connection fingerprint.
    @JvmStatic
    fun createResumeToken(sessionId: String, resumeKey: ByteArray, connectionTag: ByteArray): String {
        require(resumeKey.size == 32) { "билет должен быть 32 байта" }
        require(connectionTag.isNotEmpty()) { "у соединения нет отпечатка" }

        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(resumeKey, "HmacSHA256"))
        
        mac.update("garrotec-link/3/resume/$sessionId".toByteArray(Charsets.US_ASCII))
        mac.update(connectionTag)
        
        // The 32-byte MAC encodes to 43 Base64 characters, since padding is dropped.
        return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal())
    }
}
