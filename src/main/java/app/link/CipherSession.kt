package app.link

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
