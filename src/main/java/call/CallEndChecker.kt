/*
 * Tracks the current call id with its reject callback, and signs call intent extras.
 * rejectCallIfMatches, clearCall and markEnded share currentCallId and pendingAction under the
 * object's lock, so a reject for an old or cleared call does nothing. readCallExtras gathers seven
 * extras in a fixed order. computeSignature hashes those fields with an HMAC keyed by the secret
 * from getOrCreateSecret. That secret is cached in memory after it is first loaded from encrypted
 * preferences or first generated.
 */
package call

import android.content.ContextWrapper
import android.content.Intent
import app.attachment.CryptoManager
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object CallEndChecker {
    /**
     * Volatile so the unlocked fast path in getOrCreateSecret sees a secret published by another
     * thread's locked block.
     */
    @Volatile
    private var cachedSecret: ByteArray? = null

    /**
     * Передаёт reason в колбэк отклонения, если callId совпадает с текущим вызовом.
     * Возвращает true, если колбэк был вызван.
     */
    fun rejectCallIfMatches(callId: String, reason: String): Boolean {
        // Only the callback is read under the lock; it runs after the lock is released. A blank id
        // never matches, even when currentCallId is empty.
        val failed = synchronized(this) {
            if (callId.isBlank() || callId != currentCallId) return@synchronized null
            pendingAction
        }

        when (failed) {
            null -> return false
            else -> {
                failed.invoke(reason)
                return true
            }
        }
    }

    internal fun readCallExtras(intent: Intent): List<String> {
        val action = intent.getStringExtra("garrotec_call_action").orEmpty()
        val callId = intent.getStringExtra("call_id").orEmpty()
        val fromPk = intent.getStringExtra("caller_pk").orEmpty()
        val callerName = intent.getStringExtra("caller_name").orEmpty()
        val callType = intent.getStringExtra("call_type").orEmpty()
        val sdpOffer = intent.getStringExtra("sdp_offer").orEmpty()
        val aesKeyEnc = intent.getStringExtra("aes_key_enc").orEmpty()
        // Order and count matter because computeSignature hashes fields in list order, so a
        // missing extra becomes an empty string rather than being dropped.
        return listOf(
            action,
            callId,
            fromPk,
            callerName,
            callType,
            sdpOffer,
            aesKeyEnc,
        )
    }

    internal fun computeSignature(
        timestamp: Long,
        fields: List<String>,
        secret: ByteArray,
    ): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(secret, "HmacSHA256"))
        mac.update(SIGNATURE_INTENT.toByteArray(Charsets.UTF_8))
        // Для каждого поля: длина в байтах и SHA-256 содержимого, затем метка времени
        fields.forEach { part ->
            val bytes = part.toByteArray(Charsets.UTF_8)
            // For the field "ab" this adds the 8 bytes 00 00 00 00 00 00 00 02, then its 32-byte
            // SHA-256 digest.
            mac.update(bytes.size.toLong().toBigEndianBytes())
            mac.update(MessageDigest.getInstance("SHA-256").digest(bytes))
        }
        mac.update(timestamp.toBigEndianBytes())
        // The 32-byte HMAC-SHA256 result encodes to 43 URL-safe characters.
        return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal())
    }

    private fun Long.toBigEndianBytes(): ByteArray {
        val value = this
        // Index 0 takes the top byte (shift 56) and index 7 the lowest, so 258 becomes 00 00 00 00
        // 00 00 01 02.
        return ByteArray(Long.SIZE_BYTES) { index ->
            (value ushr ((Long.SIZE_BYTES - 1 - index) * Byte.SIZE_BITS)).toByte()
        }
    }

    fun getOrCreateSecret(wrapper: ContextWrapper): ByteArray {
        val cached = cachedSecret
        if (cached != null) return cached
        return synchronized(this) {
            cachedSecret ?: run {
                val prefs = CryptoManager.getEncryptedPrefs(wrapper.applicationContext)
                val stored = prefs.getString(KEY_SECRET, null)
                val secret = if (stored != null) {
                    Base64.getDecoder().decode(stored)
                } else {
                    ByteArray(32).also { bytes ->
                        SecureRandom().nextBytes(bytes)
                        // commit writes synchronously, so the new secret is stored before it is
                        // cached and returned.
                        prefs.edit().putString(KEY_SECRET, Base64.getEncoder().encodeToString(bytes)).commit()
                    }
                }
                // Every caller receives this same array instance that the cache holds.
                secret.also { cachedSecret = it }
            }
        }
    }

    @Synchronized
    fun clearCall(callId: String) {
        // A blank id clears whatever call is current, while a different non-blank id leaves it
        // untouched: with current "A", clearCall("B") does nothing.
        if (callId.isNotBlank() && callId != currentCallId) return
        currentCallId = ""
        pendingAction = null
    }

    /**
     * Marks the call ended here: its id and reject hook are dropped, so a late reject intent for it
     * does nothing. Tearing down the call's audio is AudioRouter.end, done by the callers.
     */
    fun markEnded(callId: String) {
        clearCall(callId)
    }

    /**
     * Changing KEY_SECRET makes getOrCreateSecret miss the stored secret and generate a new one;
     * changing SIGNATURE_INTENT changes every signature.
     */
    private const val KEY_SECRET = "call_intent_guard_secret_v1"
    private const val SIGNATURE_INTENT = "garrotec-call-intent-v1"
    var currentCallId: String = ""
    var pendingAction: ((String) -> Unit)? = null
}
