package app.attachment

import android.app.KeyguardManager
import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import java.io.DataInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.security.SecureRandom
import media.AppConstants
import org.bouncycastle.crypto.engines.AESEngine
import org.bouncycastle.crypto.modes.GCMBlockCipher
import org.bouncycastle.crypto.params.AEADParameters
import org.bouncycastle.crypto.params.KeyParameter

/**
 * Encryption of the app's local files (media caches, stickers, thumbnails, favorites, archive) and
 * the app lock state.
 *
 * File format: "LBE2" magic, 12-byte IV, then AES-256-GCM ciphertext with its 16-byte tag; the
 * magic is bound as AAD. The file key is a random 256-bit key kept in the vault prefs.
 */
object AesFileCipher {

    val instance: AesFileCipher get() = this

    private val MAGIC = byteArrayOf('L'.code.toByte(), 'B'.code.toByte(), 'E'.code.toByte(), '2'.code.toByte())
    private const val IV_SIZE = 12
    private const val TAG_BITS = 128
    private const val FILE_KEY = "media_cache_key_v2"
    private const val LOCK_PREFS = "garrotec_app_lock"

    private val random = SecureRandom()

    /** Plaintext media directories of older versions under filesDir, removed at startup. */
    val filesDirNames = listOf("media_cache", "voice_cache", "video_cache", "sticker_cache", "music_cache")

    /** Plaintext media directories of older versions under cacheDir, removed at startup. */
    val cacheDirNames = listOf("media_cache", "video_cache", "image_cache", "audio_cache", "thumb_cache")

    /** Name prefixes of loose plaintext temp files in cacheDir, removed at startup. */
    val cachePrefixes = listOf("plain_", "decrypted_", "garrotec_media_", "video_msg_", "voice_")

    /** Set once the user unlocked the app in this process. */
    @Volatile
    var unlocked: Boolean = false

    /** The file key and the application whose vault holds it. */
    @Volatile
    private var fileKey: Pair<Context, ByteArray>? = null

    private fun key(): ByteArray {
        val context = AppConstants.appContext ?: throw IllegalStateException("app_context_missing")
        fileKey?.takeIf { it.first === context }?.let { return it.second }
        synchronized(this) {
            fileKey?.takeIf { it.first === context }?.let { return it.second }
            val prefs = CryptoManager.getVaultPrefs(context)
            val stored = prefs.getString(FILE_KEY, null)?.let { Base64.decode(it, Base64.NO_WRAP) }
            val key = if (stored != null && stored.size == 32) stored else {
                ByteArray(32).also {
                    random.nextBytes(it)
                    prefs.edit().putString(FILE_KEY, Base64.encodeToString(it, Base64.NO_WRAP)).commit()
                }
            }
            fileKey = context to key
            return key
        }
    }

    /** A streaming AES-GCM cipher; decryption holds back the last tag-length bytes until doFinal. */
    class StreamCipher(val forEncryption: Boolean, key: ByteArray, iv: ByteArray, aad: ByteArray?) {
        private val gcm = GCMBlockCipher.newInstance(AESEngine.newInstance())
        private var bytesIn = 0L
        private var bytesOut = 0L
        val tagLength = TAG_BITS / 8

        init {
            gcm.init(forEncryption, AEADParameters(KeyParameter(key), TAG_BITS, iv, aad))
        }

        /** Input bytes not yet given out (for decryption this includes the held-back tag). */
        val bufferedLength: Int get() = (bytesIn - bytesOut).toInt()

        fun updateOutputSize(length: Int): Int = gcm.getUpdateOutputSize(length)

        fun processBytes(input: ByteArray, output: ByteArray, offset: Int, length: Int): Int {
            val n = gcm.processBytes(input, offset, length, output, 0)
            bytesIn += length
            bytesOut += n
            return n
        }

        fun doFinal(output: ByteArray): Int {
            val n = gcm.doFinal(output, 0)
            bytesOut += n
            return n
        }
    }

    fun createCipher(forEncryption: Boolean, key: ByteArray, iv: ByteArray, aad: ByteArray?): StreamCipher =
        StreamCipher(forEncryption, key, iv, aad)

    /** Encrypts [bytes] into [file] (through a temp file and rename); false when over [maxBytes] or on failure. */
    fun writeEncrypted(file: File, bytes: ByteArray, maxBytes: Long): Boolean =
        encryptToChunkedFile(file, maxBytes) { bytes.inputStream() }

    fun writeBytes(file: File, bytes: ByteArray, maxBytes: Long): Boolean = writeEncrypted(file, bytes, maxBytes)

    fun writeFile(file: File, bytes: ByteArray, maxBytes: Long): Boolean = writeEncrypted(file, bytes, maxBytes)

    fun encryptToFile(file: File, bytes: ByteArray, maxBytes: Long): Boolean = writeEncrypted(file, bytes, maxBytes)

    /** Streams [open] into the encrypted [target]; a source larger than [maxBytes] leaves no file. */
    fun encryptToChunkedFile(target: File, maxBytes: Long, open: () -> InputStream): Boolean {
        val tmp = File(target.parentFile, target.name + ".tmp")
        return try {
            target.parentFile?.mkdirs()
            val iv = ByteArray(IV_SIZE).also { random.nextBytes(it) }
            val fos = FileOutputStream(tmp)
            fos.use {
                fos.write(MAGIC)
                fos.write(iv)
                EncryptingOutputStream(key(), iv, MAGIC, fos).use { out ->
                    open().use { input -> copyBounded(input, out, maxBytes) }
                }
            }
            target.delete()
            tmp.renameTo(target)
        } catch (_: Exception) {
            tmp.delete()
            false
        }
    }

    /** Decrypts [file]; null when missing, tampered, or larger than [maxBytes] of plaintext. */
    fun readDecrypted(file: File, maxBytes: Long): ByteArray? = try {
        openDecrypted(file)?.use { input ->
            java.io.ByteArrayOutputStream().also { copyBounded(input, it, maxBytes) }.toByteArray()
        }
    } catch (_: Exception) {
        null
    }

    fun readFile(file: File, maxBytes: Long): ByteArray? = readDecrypted(file, maxBytes)

    /** Decrypts [enc] into the plain file [plain]; a failed or oversized decrypt leaves no plain file. */
    fun decryptFile(enc: File, plain: File, maxBytes: Long): Boolean {
        val tmp = File(plain.parentFile, plain.name + ".tmp")
        return try {
            plain.parentFile?.mkdirs()
            val input = openDecrypted(enc) ?: return false
            input.use { src -> FileOutputStream(tmp).use { out -> copyBounded(src, out, maxBytes) } }
            plain.delete()
            tmp.renameTo(plain)
        } catch (_: Exception) {
            tmp.delete()
            false
        }
    }

    /** Copies [input] to [out] in 64 KiB chunks; throws once more than [maxBytes] have been read. */
    private fun copyBounded(input: InputStream, out: java.io.OutputStream, maxBytes: Long) {
        val buf = ByteArray(64 * 1024)
        var total = 0L
        while (true) {
            val n = input.read(buf)
            if (n < 0) break
            total += n
            if (total > maxBytes) throw IllegalArgumentException("too_large")
            out.write(buf, 0, n)
        }
    }

    private fun openDecrypted(file: File): InputStream? {
        if (!file.isFile) return null
        val input = DataInputStream(file.inputStream().buffered())
        return try {
            val magic = ByteArray(MAGIC.size)
            input.readFully(magic)
            if (!magic.contentEquals(MAGIC)) {
                input.close()
                return null
            }
            val iv = ByteArray(IV_SIZE)
            input.readFully(iv)
            DecryptingInputStream(key(), iv, MAGIC, input)
        } catch (e: Exception) {
            input.close()
            null
        }
    }

    /** Encrypted small files: stickers, and the key files of at most [FileBytesReader] prefix size. */
    object FileBytesReader {
        fun readBytesLimited(file: File, maxBytes: Long): ByteArray? = readDecrypted(file, maxBytes)

        fun readPrefix(file: File, maxBytes: Int): ByteArray? = readDecrypted(file, maxBytes.toLong())

        fun writePrefix(file: File, bytes: ByteArray, maxBytes: Int): Boolean =
            writeEncrypted(file, bytes, maxBytes.toLong())
    }

    fun getVaultPrefs(context: Context): SharedPreferences = CryptoManager.getVaultPrefs(context)

    fun hasIdentityKey(context: Context): Boolean = CryptoManager.hasIdentityKey(context)

    private fun lockPrefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(LOCK_PREFS, Context.MODE_PRIVATE)

    fun isLockEnabled(context: Context): Boolean = lockPrefs(context).getBoolean("enabled", false)

    /**
     * Turning the lock on needs a secured device screen (PIN, pattern or password); returns false
     * when the device has none. Turning it off always succeeds.
     */
    fun setLockEnabled(context: Context, enabled: Boolean): Boolean {
        if (enabled) {
            val keyguard = context.getSystemService(KeyguardManager::class.java)
            if (keyguard == null || !keyguard.isDeviceSecure) return false
        } else {
            unlocked = false
        }
        return lockPrefs(context).edit().putBoolean("enabled", enabled).commit()
    }

    /** The app is locked when the lock is on and the user has not unlocked it in this process. */
    fun isLocked(context: Context): Boolean = isLockEnabled(context) && !unlocked

    /**
     * Returns true when the lock screen must be shown. With [afterBackground], an unlock expires
     * once the app stayed in the background for the chosen timeout_ms.
     */
    fun checkUnlocked(context: Context, afterBackground: Boolean): Boolean {
        if (!isLockEnabled(context)) return false
        if (afterBackground && unlocked) {
            val prefs = lockPrefs(context)
            val backgroundAt = prefs.getLong("background_at_ms", 0L)
            val timeout = prefs.getLong("timeout_ms", 0L)
            if (backgroundAt > 0L && System.currentTimeMillis() - backgroundAt >= timeout) unlocked = false
        }
        return !unlocked
    }

    /** Notifications show no message content while the app lock is on. */
    fun hideNotificationContent(context: Context): Boolean = isLockEnabled(context)
}
