package app.link

import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

class CipherSession(key: ByteArray, val verification: ByteArray) {
    val keySpec: SecretKeySpec

    // Счётчики сообщений.
    var sendCounter = 0L
    var receiveCounter = 0L

    init {
        // Only 256-bit AES keys are accepted.
        require(key.size == 32) { "ключ должен быть 32 байта" }
        keySpec = SecretKeySpec(key, "AES")
    }

    /** Encrypts one frame from the phone: AES-GCM under the next send counter. */
    @Synchronized
    fun sealPhone(plain: ByteArray): ByteArray {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, GCMParameterSpec(128, buildNonce(DeviceType.PHONE.nonceType, sendCounter++)))
        return cipher.doFinal(plain)
    }

    /**
     * Decrypts one frame received by [self], so sealed by the other side under the next receive
     * counter; a frame that fails authentication throws.
     */
    @Synchronized
    fun open(body: ByteArray, self: DeviceType): ByteArray {
        val sender = if (self == DeviceType.PHONE) DeviceType.DESK else DeviceType.PHONE
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, keySpec, GCMParameterSpec(128, buildNonce(sender.nonceType, receiveCounter++)))
        return cipher.doFinal(body)
    }

    // Формат nonce: [type(1)][0,0,0][counter(8 bytes BE)].
    companion object {
        fun buildNonce(type: Int, counter: Long): ByteArray {
            val n = ByteArray(12)
            n[0] = type.toByte()
            // n[1], n[2], n[3] остаются 0.
            for (i in 0 until 8) {
                // Big-endian: counter 1 puts 0x01 in byte 11; counter 0x0102 puts 0x01 in byte 10
                // and 0x02 in byte 11.
                n[11 - i] = ((counter shr (8 * i)) and 0xFF).toByte()
            }
            return n
        }
    }
}
