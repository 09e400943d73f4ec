package app.attachment

import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject

/**
 * The end-to-end encryption of Drive metadata under the account's 32-byte Drive key. Every purpose ("meta",
 * "folder-mac", "folder-enc", "file") uses its own key derived from the Drive key. Blobs are a 12-byte iv followed
 * by the AES-256-GCM ciphertext and tag, with a purpose label ("garrotec-drive-meta/1", ...) bound as AAD.
 * - Document metadata: "🔐DM1:" + Base64(iv + GCM(JSON {n, s, m, f})), a fresh random iv each time.
 * - Empty folder markers: "🔐F1." + URL-safe Base64(iv + GCM(name)), where the iv is the first 12 bytes of
 *   HMAC-SHA256(folder-mac key, name), so one folder always gives the same marker and the reader can check it.
 */
object DriveCrypto {
    @JvmField
    val random = SecureRandom()

    val base64Decoder: Base64.Decoder = Base64.getDecoder()
    val base64Encoder: Base64.Encoder = Base64.getEncoder()
    val folderDecoder: Base64.Decoder = Base64.getUrlDecoder()
    val folderEncoder: Base64.Encoder = Base64.getUrlEncoder().withoutPadding()

    private const val META_PREFIX = "\uD83D\uDD10DM1:"
    private const val FOLDER_PREFIX = "\uD83D\uDD10F1."
    private const val META_AAD = "garrotec-drive-meta/1"
    private const val FOLDER_AAD = "garrotec-drive-folder/1"
    private const val IV_BYTES = 12

    // Longest folder name, in UTF-8 bytes, that gets a marker.
    private const val MAX_FOLDER_BYTES = 512

    /** The 32-byte key for [purpose], derived from the Drive key with HKDF-SHA256 (info "garrotec-drive/<purpose>"). */
    fun deriveKey(purpose: String, driveKey: ByteArray): ByteArray =
        CryptoManager.hkdfExpand(driveKey, ByteArray(0), "garrotec-drive/$purpose".toByteArray(Charsets.UTF_8)).copyOf(32)

    /** Opens an iv + ciphertext blob sealed under [aad]; throws when the tag does not verify. */
    fun decryptAesGcm(aad: String, key: ByteArray, blob: ByteArray): ByteArray {
        require(blob.size > IV_BYTES + 16) { "drive_blob_too_short" }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, blob, 0, IV_BYTES))
        cipher.updateAAD(aad.toByteArray(Charsets.UTF_8))
        return cipher.doFinal(blob, IV_BYTES, blob.size - IV_BYTES)
    }

    /** Seals [plain] under [aad] with [iv]: the iv followed by ciphertext and tag. */
    fun encryptAesGcm(aad: String, key: ByteArray, iv: ByteArray, plain: ByteArray): ByteArray {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, iv))
        cipher.updateAAD(aad.toByteArray(Charsets.UTF_8))
        return iv + cipher.doFinal(plain)
    }

    /** The enc_meta value of a document: its metadata sealed under the "meta" key. */
    fun encryptMeta(driveKey: ByteArray, meta: FileMeta): String {
        val metaKey = deriveKey("meta", driveKey)
        try {
            val json = JSONObject()
                .put("n", meta.name)
                .put("s", meta.size)
                .put("m", meta.mime)
                .put("f", normalizeFolder(meta.folder))
            val iv = ByteArray(IV_BYTES).also(random::nextBytes)
            return META_PREFIX + base64Encoder.encodeToString(
                encryptAesGcm(META_AAD, metaKey, iv, json.toString().toByteArray(Charsets.UTF_8)),
            )
        } finally {
            metaKey.fill(0)
        }
    }

    /** The marker of an empty folder [folder] ("/a/b"), or null for a name over the length limit. */
    fun encryptFolderName(folder: String, driveKey: ByteArray): String? {
        val plain = normalizeFolder(folder).toByteArray(Charsets.UTF_8)
        if (plain.size > MAX_FOLDER_BYTES) return null
        val macKey = deriveKey("folder-mac", driveKey)
        val encKey = deriveKey("folder-enc", driveKey)
        try {
            val mac = Mac.getInstance("HmacSHA256").run {
                init(SecretKeySpec(macKey, "HmacSHA256"))
                doFinal(plain)
            }
            return FOLDER_PREFIX + folderEncoder.encodeToString(encryptAesGcm(FOLDER_AAD, encKey, mac.copyOf(IV_BYTES), plain))
        } finally {
            macKey.fill(0)
            encKey.fill(0)
        }
    }

    /**
     * A folder path in the one form the Drive compares: backslashes become slashes, empty segments and
     * surrounding blanks go, one leading slash and none trailing ("a//b/" becomes "/a/b"); blank is the root "/".
     */
    fun normalizeFolder(folder: String): String {
        val parts = folder.replace('\\', '/').split('/').map { it.trim() }.filter { it.isNotEmpty() }
        return if (parts.isEmpty()) "/" else parts.joinToString("/", prefix = "/")
    }
}
