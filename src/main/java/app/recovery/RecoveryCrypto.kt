package app.recovery

import app.attachment.CryptoManager
import java.security.SecureRandom

/**
 * Recovery codes: each code gives, with the server-held salt, a verifier the server checks and a
 * key that encrypts the identity backup (AES-GCM). [identityLabel] is the HybridCrypto info of an
 * identity copy sent to another device.
 */
object RecoveryCrypto {

    val identityLabel: ByteArray = "garrotec-identity-copy-v1".toByteArray(Charsets.UTF_8)

    private const val ALPHABET = "ABCDEFGHJKMNPQRSTVWXYZ23456789"
    private const val GROUPS = 3
    private const val GROUP_SIZE = 4
    private val random = SecureRandom()

    class Keys(val verifier: ByteArray, val encryptionKey: ByteArray)

    /** Ten new codes, in the form XXXX-XXXX-XXXX (the code field's, DeviceAuthDialogContent). */
    fun generateCodes(count: Int = 10): List<String> = List(count) {
        val chars = CharArray(GROUPS * GROUP_SIZE) { ALPHABET[random.nextInt(ALPHABET.length)] }
        format(String(chars))
    }

    /** The code as typed (any case, spaces or dashes) in the form generateCodes gives, or null. */
    fun normalizeCode(code: String): String? {
        val plain = code.uppercase().filter { it != '-' && !it.isWhitespace() }
        if (plain.length != GROUPS * GROUP_SIZE || plain.any { it !in ALPHABET }) return null
        return format(plain)
    }

    private fun format(plain: String): String = plain.chunked(GROUP_SIZE).joinToString("-")

    /** PBKDF2 of the code, split by HKDF into the verifier and the backup key. */
    fun deriveKeys(code: String, iterations: Int, salt: ByteArray): Keys {
        val master = CryptoManager.pbkdf2(code, iterations, salt)
        try {
            return Keys(
                CryptoManager.hkdfExpand(master, salt, "garrotec-recovery-verifier".toByteArray(Charsets.UTF_8)),
                CryptoManager.hkdfExpand(master, salt, "garrotec-recovery-key".toByteArray(Charsets.UTF_8)),
            )
        } finally {
            master.fill(0)
        }
    }

    fun encrypt(plain: ByteArray, key: ByteArray): ByteArray = CryptoManager.encryptBytes(plain, key)

    fun decrypt(blob: ByteArray, key: ByteArray): ByteArray? = CryptoManager.decryptBytes(blob, key)
}
