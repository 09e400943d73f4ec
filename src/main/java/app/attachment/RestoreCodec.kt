package app.attachment

import android.content.Context
import android.util.Base64
import java.security.SecureRandom
import org.bouncycastle.crypto.generators.Argon2BytesGenerator
import org.bouncycastle.crypto.params.Argon2Parameters

/**
 * Passphrase protection of the identity key backup: Argon2id derives a 256-bit key from the
 * 12-word phrase, which encrypts the exported identity with AES-256-GCM.
 */
object RestoreCodec {

    val instance: RestoreCodec get() = this

    /** The parameters that backupIdentity announces to the server: 64 MiB, 3 passes, 1 lane. */
    val DEFAULT_PARAMS = KdfParams(65536, 3, 1)

    private const val BLOB_PREFIX = "v2."

    private val random = SecureRandom()

    /** The words a backup phrase is made of: the BIP39 English list, 2048 words. */
    val wordList: List<String> by lazy { org.web3j.crypto.MnemonicUtils.getWords() }

    /** Lowercase words separated by single spaces. */
    fun normalize(phrase: String): String =
        phrase.trim().lowercase().split(Regex("\\s+")).filter { it.isNotEmpty() }.joinToString(" ")

    /** Argon2id of the normalized passphrase, 32 bytes. */
    fun deriveKey(passphrase: String, salt: ByteArray, params: KdfParams): ByteArray {
        val gen = Argon2BytesGenerator()
        gen.init(
            Argon2Parameters.Builder(Argon2Parameters.ARGON2_id)
                .withVersion(Argon2Parameters.ARGON2_VERSION_13)
                .withSalt(salt)
                .withMemoryAsKB(params.memoryKiB)
                .withIterations(params.iterations)
                .withParallelism(params.parallelism)
                .build(),
        )
        val out = ByteArray(32)
        gen.generateBytes(normalize(passphrase).toByteArray(Charsets.UTF_8), out)
        return out
    }

    /**
     * The identity key of this device encrypted under [passphrase], as a backup blob; null when
     * the device has no identity key.
     */
    fun decryptStoredKey(context: Context, passphrase: String): String? {
        val identity = CryptoManager.exportIdentity(context) ?: return null
        val salt = ByteArray(16).also { random.nextBytes(it) }
        val key = deriveKey(passphrase, salt, DEFAULT_PARAMS)
        try {
            return BLOB_PREFIX + Base64.encodeToString(salt + CryptoManager.encryptBytes(identity, key), Base64.NO_WRAP)
        } finally {
            identity.fill(0)
            key.fill(0)
        }
    }

    /**
     * Decrypts a backup blob with [passphrase] and installs its identity; returns the restored
     * public key, or null for a wrong phrase or a damaged blob.
     */
    fun importBackup(context: Context, blob: String, passphrase: String): String? {
        val text = blob.trim()
        if (!text.startsWith(BLOB_PREFIX)) return null
        val raw = runCatching { Base64.decode(text.substring(BLOB_PREFIX.length), Base64.NO_WRAP) }.getOrNull() ?: return null
        if (raw.size < 16 + 12 + 16) return null
        val key = deriveKey(passphrase, raw.copyOfRange(0, 16), DEFAULT_PARAMS)
        val identity = CryptoManager.decryptBytes(raw.copyOfRange(16, raw.size), key)
        key.fill(0)
        identity ?: return null
        try {
            return CryptoManager.importIdentity(context, identity)
        } finally {
            identity.fill(0)
        }
    }
}
