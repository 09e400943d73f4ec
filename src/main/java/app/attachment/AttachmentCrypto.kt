/*
 * Encrypts attachments for one peer with AES-256-GCM under a fresh 32-byte entry key, and decrypts
 * them again, both as in-memory blobs and as streamed files. On encryption, createKeyMaterial
 * draws the key and body iv, tries openKey to wrap the key for keyModes 4-6, and otherwise wraps
 * it with the derived peer shared secret for keyModes 2/3; it returns the prefix that encryptBlob
 * and encryptFile write ahead of the ciphertext. The shared pinnedPeers set is read at that moment
 * and picks the padding bucket. On decryption, decryptBlob and decryptFile dispatch on header byte
 * 4, and in modes 2-6 they compare the 4-byte key fingerprint before the body is used. File
 * results are written to a ".tmp" sibling that replaces the target only after the whole stream was
 * processed.
 */
package app.attachment

import android.content.Context
import app.prefs.KeyMaterial
import java.io.DataInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

// Envelope: magic "KATT" [4] | keyMode [1] | keyFingerprint [4] | key block | iv [12] | ciphertext + tag [16].
// keyMode 1 = session-key stream format (AttachmentFormat); 2 = random entry key wrapped with the peer shared
// secret (key block: iv [12] + wrapped key [48]); 3 = like 2 with a bucket-padded body; 4 = entry key wrapped
// through openKey (key block: length [4] + wrapped key), header bound as AAD; 5 = like 4, padded to BUCKETS;
// 6 = like 4, padded to OCTAVE.
object AttachmentCrypto {
    private val magic = byteArrayOf(0x4B, 0x41, 0x54, 0x54) // "KATT"
    /**
     * Length of the key fingerprint, which sits at header bytes 5..8 in modes 2-6.
     */
    private const val KEY_FINGERPRINT_BYTES = 4
    /**
     * Mode values are stored in header byte 4; hasValidHeader and isEncryptedFile accept exactly
     * 1..6.
     */
    private const val KEY_MODE_SESSION = 1
    private const val KEY_MODE_WRAPPED = 2
    private const val KEY_MODE_PADDED_WRAPPED = 3
    private const val KEY_MODE_PFS = 4
    private const val KEY_MODE_PADDED_PFS = 5
    private const val KEY_MODE_PADDED_PFS_OCTAVE = 6

    // Peers whose padded blobs use the OCTAVE bucket (keyMode 6) instead of BUCKETS (keyMode 5).
    @Volatile internal var pinnedPeers: Set<String> = emptySet()

    // Wraps a fresh entry key for the peer (keyModes 4-6); null falls back to the shared-secret wrap (2/3).
    internal val openKey: (Context, String, ByteArray) -> String? = { c, m, b -> BotWebAppSaveAction(0)(c, m, b) as String? }
    // Opens the wrapped entry key carried in a keyMode 4-6 header.
    internal val openKeyFallback: (Context, String, String) -> ByteArray? = { c, m, s -> BotWebAppSaveAction(1)(c, m, s) as ByteArray? }

    /**
     * One generator serves entry keys, both ivs and the random filler in padded files.
     */
    private val random = SecureRandom()

    // Upper bound of the encrypted size: 16425 = magic + keyMode + fingerprint + length + 16384-byte key
    // block + iv + tag. Returns -1 when the size is unknown or overflows.
    fun maxEncryptedSize(plaintextSize: Long, padded: Boolean): Long = runCatching {
        if (padded) {
            // Whether the blob ends up as mode 5 or mode 6 depends on pinnedPeers at encryption
            // time, so the larger of the two bucket sizes is taken as the bound.
            val paddedSize = Math.max(
                BlobPadding.paddedSize(plaintextSize, PaddingBucket.BUCKETS),
                BlobPadding.paddedSize(plaintextSize, PaddingBucket.OCTAVE),
            )
            // Math.addExact throws ArithmeticException on overflow, which runCatching turns into
            // -1.
            Math.addExact(paddedSize, 16425L)
        } else {
            // A negative size means the length is unknown and yields -1 instead of a bound.
            plaintextSize.takeIf { it >= 0L }?.let { Math.addExact(it, 16425L) } ?: -1L
        }
    }.getOrDefault(-1L)

    /**
     * Checks only magic and mode byte; the mode-specific size checks come later in decryptBlob.
     */
    internal fun hasValidHeader(blob: ByteArray): Boolean = blob.size >= 5 &&
        blob[0] == magic[0] && blob[1] == magic[1] && blob[2] == magic[2] && blob[3] == magic[3] && blob[4] in 1..6

    internal fun isEncryptedFile(file: File): Boolean {
        // 81 bytes is the fixed mode 2/3 prefix: magic 4 + mode 1 + fingerprint 4 + key iv 12 +
        // wrapped key 48 + body iv 12.
        if (!file.isFile || file.length() < 81) return false
        return runCatching {
            val header = ByteArray(5)
            file.inputStream().use { input ->
                var readBytes = 0
                // InputStream.read may return fewer bytes than requested, so the loop keeps
                // reading until 5 bytes arrive or the stream ends.
                while (readBytes < header.size) {
                    val n = input.read(header, readBytes, header.size - readBytes)
                    if (n < 0) break
                    readBytes += n
                }
                // A short read (stream ended early) counts as not encrypted rather than failing.
                readBytes == header.size &&
                    header[0] == magic[0] && header[1] == magic[1] &&
                    header[2] == magic[2] && header[3] == magic[3] && header[4].toInt() in 1..6
            }
        }.getOrDefault(false)
    }

    /** [isEncryptedFile] under the name the document download calls it by. */
    fun isEncrypted(file: File): Boolean = isEncryptedFile(file)

    /** [decryptFile] under the name the document download calls it by. */
    fun decrypt(context: Context, peerCryptoPubKey: String, source: File, target: File,
                onProgress: ((Long, Long) -> Unit)? = null): AttachmentFileCounts? =
        decryptFile(context, peerCryptoPubKey, source, target, onProgress)

    // Returns header + AES-GCM ciphertext, or null when the input is empty, the peer key is blank or no
    // entry key could be wrapped for the peer.
    fun encryptBlob(context: Context, peerCryptoPubKey: String,
                    plaintext: ByteArray, wrapKey: Boolean = false): ByteArray? {
        // An empty plaintext is refused, so no blob ever has an empty body.
        if (peerCryptoPubKey.isBlank() || plaintext.isEmpty()) return null
        return createKeyMaterial(context, peerCryptoPubKey, wrapKey)?.let { material ->
            try {
                runCatching {
                    val body = if (wrapKey) {
                        // The bucket follows the mode byte chosen by createKeyMaterial: OCTAVE
                        // only for mode 6, BUCKETS for modes 5 and 3, matching what decryptBlob
                        // unpads.
                        val targetBlocks = if (material.header[4].toInt() == KEY_MODE_PADDED_PFS_OCTAVE) {
                            PaddingBucket.OCTAVE
                        } else {
                            PaddingBucket.BUCKETS
                        }
                        BlobPadding.pad(plaintext, targetBlocks)
                    } else {
                        plaintext
                    }
                    try {
                        // In modes 4-6 the AAD is the header without the body iv, so any change to
                        // the mode byte, fingerprint or wrapped key fails the tag; modes 2/3 pass
                        // null.
                        material.header + aesGcm(Cipher.ENCRYPT_MODE, material.key, material.iv, body, material.aad)
                    } finally {
                        // The identity check wipes only the padded copy and never the caller's
                        // plaintext array.
                        if (body !== plaintext) body.fill(0)
                    }
                }.getOrNull()
            } finally {
                // The entry key is zero-filled whether encryption succeeded or runCatching
                // swallowed a failure.
                material.key.fill(0)
            }
        }
    }

    // Streaming file variant of encryptBlob: the header is written first, then the body goes through
    // EncryptingOutputStream into a temp file that replaces `target` on success.
    fun encryptFile(
        context: Context, peerCryptoPubKey: String, openInput: () -> InputStream?,
        target: File, inputSize: Long, padToLengthBlock: Boolean = false,
    ): AttachmentFileCounts? {
        // A padded file stores the plaintext length before the data and sizes the filler from it,
        // so an unknown (negative) size cannot be padded and is refused.
        if (peerCryptoPubKey.isBlank() || (padToLengthBlock && inputSize < 0)) return null
        val material = createKeyMaterial(context, peerCryptoPubKey, padToLengthBlock) ?: return null
        val key = material.key
        val blobHeader = material.header
        target.parentFile?.mkdirs()
        // Any leftover temp file from an earlier attempt is deleted first; without a parent
        // directory the temp file goes to the cache directory.
        val tmp = File(target.parentFile ?: context.cacheDir, "${target.name}.tmp").apply { delete() }
        return runCatching {
            val streamKey = key.copyOf(32)
            val plaintextBytes = run {
                val fos = FileOutputStream(tmp)
                fos.use { out ->
                    out.write(blobHeader)
                    val encrypting = EncryptingOutputStream(streamKey, material.iv, material.aad, out)
                    streamKey.fill(0)
                    encrypting.use { enc ->
                        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                        // The 8-byte plaintext length is the first encrypted data, which
                        // decryptFile reads back to strip the filler.
                        if (padToLengthBlock) enc.write(BlobPadding.longToBytes(inputSize))
                        // The input is opened only after the header is written; a null stream
                        // throws, so the temp file is deleted and null returned.
                        val plain = openInput() ?: throw IllegalStateException("attachment_input_unavailable")
                        var read = 0L
                        plain.use {
                            while (true) {
                                val plainBytes = plain.read(buffer)
                                if (plainBytes < 0) { break }
                                enc.write(buffer, 0, plainBytes)
                                read += plainBytes
                            }
                        }
                        if (padToLengthBlock) {
                            // If the source yields a different byte count than announced, the
                            // stored length would be wrong, so the write is aborted.
                            if (read != inputSize) throw IllegalArgumentException("attachment_size_changed")
                            // The padded total counts the 8-byte length field, so both it and the
                            // data are subtracted; for example, if paddedSize returned 4096 for
                            // 1000 bytes, 4096 - 8 - 1000 = 3088 filler bytes follow.
                            var remainingPadding = BlobPadding.paddedSize(
                                inputSize,
                                if (blobHeader[4].toInt() == KEY_MODE_PADDED_PFS_OCTAVE) PaddingBucket.OCTAVE else PaddingBucket.BUCKETS,
                            ) - Long.SIZE_BYTES - inputSize
                            while (remainingPadding > 0L) {
                                val chunk = minOf(buffer.size.toLong(), remainingPadding).toInt()
                                // The whole buffer is refilled each round, but only the bytes
                                // still missing are written, so the last chunk can be short.
                                random.nextBytes(buffer)
                                enc.write(buffer, 0, chunk)
                                remainingPadding -= chunk
                            }
                            buffer.fill(0)
                        }
                        // The returned count is plain data only, without the length prefix or the
                        // filler.
                        read
                    }
                }
            }
            // These steps run inside runCatching: if the rename fails and the copy throws, the
            // temp file is removed and the call returns null.
            if (target.exists()) target.delete()
            if (!tmp.renameTo(target)) { tmp.copyTo(target); tmp.delete() }
            // Plaintext bytes and the final encrypted file length on disk.
            AttachmentFileCounts(plaintextBytes, target.length())
        }.onFailure { tmp.delete() }.getOrNull()
            .also { key.fill(0) }
    }

    // File variant of decryptBlob: streams the encrypted file through a decrypting stream (the GCM tag is
    // verified at stream end) into a temp file, then moves it onto `target`.
    fun decryptFile(context: Context, peerCryptoPubKey: String,
                    source: File, target: File,
                    onProgress: ((Long, Long) -> Unit)? = null): AttachmentFileCounts? {
        // A missing source returns null before any temp file is created.
        if (!source.exists()) return null
        // Header first, so an unreadable or foreign header is a clean null before any file is touched.
        val keyMode = runCatching {
            source.inputStream().use { input ->
                val header = ByteArray(5)
                if (input.read(header) == header.size &&
                    header[0] == magic[0] && header[1] == magic[1] &&
                    header[2] == magic[2] && header[3] == magic[3]) header[4].toInt() else null
            }
        }.getOrNull()
        // Mode 1 is handled separately and re-reads the file from its start in the session-key
        // format.
        if (keyMode == KEY_MODE_SESSION) {
            val streamed = if (peerCryptoPubKey.isBlank()) {
                null
            } else {
                // 33 = 5-byte header + 12-byte iv + 16-byte GCM tag, the smallest possible
                // session-format file.
                val sessionFormat = source.isFile && source.length() >= 33 && runCatching {
                    source.inputStream().use { input ->
                        val header = ByteArray(5)
                        AttachmentFormat.readFully(input, header) && AttachmentFormat.hasMagicHeader(header)
                    }
                }.getOrDefault(false)
                if (!sessionFormat) null else {
                    // Either a missing shared secret or a missing expanded key ends mode 1 with
                    // null.
                    val shared = CryptoManager.deriveSharedSecret(context, peerCryptoPubKey)
                    val streamKey = shared?.let {
                        CryptoManager.hkdfExpand(it, AttachmentFormat.PRIMARY_LABEL, AttachmentFormat.SECONDARY_LABEL)
                    }
                    if (streamKey == null) null else {
                        target.parentFile?.mkdirs()
                        val parent = target.parentFile ?: context.cacheDir
                        val tmp = File(parent, "${target.name}.tmp").apply { delete() }
                        runCatching {
                            val counts = source.inputStream().use { body ->
                                val header = ByteArray(5)
                                if (!AttachmentFormat.readFully(body, header) || !AttachmentFormat.hasMagicHeader(header)) {
                                    error("invalid_attachment_header")
                                }
                                val iv = ByteArray(12)
                                // The 12 bytes after the header are the GCM iv; a shorter file
                                // ends the attempt through error().
                                if (!AttachmentFormat.readFully(body, iv)) error("invalid_attachment_iv")
                                val cipher = Cipher.getInstance("AES/GCM/NoPadding")
                                    .apply { init(Cipher.DECRYPT_MODE, SecretKeySpec(streamKey.copyOf(32), "AES"), GCMParameterSpec(128, iv)) }
                                CipherInputStream(body, cipher).use { input ->
                                    tmp.outputStream().use { output ->
                                        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                                        var plaintextBytes = 0L
                                        while (true) {
                                            val read = input.read(buffer)
                                            if (read < 0) break
                                            output.write(buffer, 0, read)
                                            plaintextBytes += read
                                        }
                                        plaintextBytes
                                    }
                                }
                            }
                            // If an existing target cannot be deleted, this path fails, which
                            // deletes the temp file and returns null.
                            if (target.exists() && !target.delete()) error("attachment_target_replace_failed")
                            if (!tmp.renameTo(target)) {
                                // With overwrite = false the copy throws if the target reappeared,
                                // so the failure path runs instead.
                                tmp.copyTo(target, overwrite = false)
                                tmp.delete()
                            }
                            AttachmentFileSizes(counts, source.length())
                        }.onFailure { tmp.delete() }.getOrNull()
                    }
                }
            }
            // Mode 1 ends here; the sizes are copied into the same result type the other modes
            // return.
            return streamed?.let { AttachmentFileCounts(it.plaintextBytes, it.blobBytes) }
        }
        // Unknown mode bytes and unreadable headers both end here with null.
        if (keyMode == null || keyMode !in KEY_MODE_WRAPPED..KEY_MODE_PADDED_PFS_OCTAVE) return null
        // Modes 4-6 carry their own wrapped entry key; modes 2/3 need the peer shared secret.
        val wrappedMode = keyMode == KEY_MODE_PFS || keyMode == KEY_MODE_PADDED_PFS || keyMode == KEY_MODE_PADDED_PFS_OCTAVE
        val paddedMode = keyMode == KEY_MODE_PADDED_WRAPPED || keyMode == KEY_MODE_PADDED_PFS ||
            keyMode == KEY_MODE_PADDED_PFS_OCTAVE
        // Only modes 2/3 need the shared secret; a blank peer key or a failed derivation returns
        // before any temp file exists.
        val shared = if (wrappedMode) {
            null
        } else {
            if (peerCryptoPubKey.isBlank()) return null
            CryptoManager.deriveSharedSecret(context, peerCryptoPubKey) ?: return null
        }
        target.parentFile?.mkdirs()
        val parent = target.parentFile ?: context.cacheDir
        val tmp = File(parent, "${target.name}.tmp").apply { delete() }
        // The source length is the total for progress; the callback wrapper counts encrypted bytes
        // read, not plaintext.
        val totalBytes = source.length()
        val result = runCatching {
            val input = source.inputStream().let { input ->
                if (onProgress != null) ProgressInputStream(input, onProgress, totalBytes) else input
            }
            input.use { stream ->
                val plain = DataInputStream(stream).apply { skipBytes(5) }
                val checksum = ByteArray(KEY_FINGERPRINT_BYTES).also { plain.readFully(it) }
                val decrypted: ByteArray; val keyHeader: ByteArray?; val headerLength: Long
                if (!wrappedMode) {
                    // Mode 2/3 key block: a 12-byte iv, then the 32-byte key plus its 16-byte tag,
                    // which puts the body iv at offset 69 and the header end at 81.
                    val keyIv = ByteArray(12).also { plain.readFully(it) }
                    val wrappedKey = ByteArray(48).also { plain.readFully(it) }
                    decrypted = aesGcm(Cipher.DECRYPT_MODE, shared!!, keyIv, wrappedKey, null)
                    keyHeader = null; headerLength = 81L
                } else {
                    // The big-endian length must be 1..16384, the same cap createKeyMaterial
                    // applies, so a corrupt length cannot force a huge allocation.
                    val wrappedLength = plain.readInt().also { require(it in 1..16384) { "invalid_key_block" } }
                    val wrapped = ByteArray(wrappedLength).also { plain.readFully(it) }
                    // The wrapped block is passed as UTF-8 text, and only a 32-byte result is
                    // accepted as an entry key.
                    decrypted = openKeyFallback(context, peerCryptoPubKey, String(wrapped, Charsets.UTF_8))
                        ?.takeIf { it.size == 32 } ?: error("key_not_opened")
                    // The header is rebuilt byte for byte as createKeyMaterial wrote it, so it can
                    // serve as the AAD the encrypted body was bound to.
                    keyHeader = magic + byteArrayOf(keyMode.toByte()) + checksum +
                        byteArrayOf((wrappedLength ushr 24).toByte(), (wrappedLength ushr 16).toByte(), (wrappedLength ushr 8).toByte(), wrappedLength.toByte()) + wrapped
                    // 25 = magic 4 + mode 1 + fingerprint 4 + length 4 + body iv 12; for example,
                    // a 100-byte wrapped key gives a 125-byte header.
                    headerLength = 25L + wrappedLength
                }
                val iv = ByteArray(12).also { plain.readFully(it) }
                try {
                    // A wrong key shows up here as a fingerprint mismatch before any plaintext is
                    // written; MessageDigest.isEqual compares in constant time.
                    check(MessageDigest.isEqual(checksum, fingerprint(decrypted))) { "fingerprint_mismatch" }
                    val stepKey = decrypted.copyOf(32)
                    val cipher = DecryptingInputStream(stepKey, iv, keyHeader, plain)
                    stepKey.fill(0)
                    cipher.use {
                        tmp.outputStream().use { output ->
                            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                            var written = 0L
                            if (!paddedMode) {
                                while (true) {
                                    val read = cipher.read(buffer)
                                    if (read < 0) break
                                    output.write(buffer, 0, read)
                                    written += read
                                }
                                written
                            } else {
                                // In padded modes the first 8 decrypted bytes hold the real
                                // length, read in a loop because a read may return only part of
                                // them.
                                val lengthBytes = ByteArray(Long.SIZE_BYTES)
                                var offset = 0
                                while (offset < lengthBytes.size) {
                                    val readByte = cipher.read(lengthBytes, offset, lengthBytes.size - offset)
                                    if (readByte <= 0) throw IllegalArgumentException("truncated_attachment_header")
                                    offset += readByte
                                }
                                var remaining = BlobPadding.readLength(lengthBytes)
                                // The padded body size excludes the header and the 16-byte tag;
                                // for example, a 4237-byte file with a 125-byte header gives 4237
                                // - 125 - 16 = 4096.
                                val paddedTotal = source.length() - headerLength - 16L
                                // The stated length must fit after its own 8-byte prefix, so 4096
                                // allows at most 4088.
                                require(remaining >= 0L && remaining <= paddedTotal - Long.SIZE_BYTES) { "invalid_padded_attachment_length" }
                                val blockSize = if (keyMode == KEY_MODE_PADDED_PFS_OCTAVE) PaddingBucket.OCTAVE else PaddingBucket.BUCKETS
                                // The length must map to exactly this padded total for the mode's
                                // bucket, so a length that was altered after encryption is
                                // rejected.
                                require(BlobPadding.paddedSize(remaining, blockSize) == paddedTotal) { "invalid_padded_attachment_bucket" }
                                while (true) {
                                    val read = cipher.read(buffer)
                                    if (read < 0) break
                                    // Once all real bytes are written the filler is still read and
                                    // discarded, so the stream reaches its end, where the tag is
                                    // checked.
                                    if (remaining <= 0L) continue
                                    val chunk = minOf(read.toLong(), remaining).toInt()
                                    output.write(buffer, 0, chunk)
                                    written += chunk
                                    remaining -= chunk
                                }
                                // A body that ends before the stated length is treated as
                                // truncated.
                                require(remaining == 0L) { "truncated_padded_attachment" }
                                written
                            }
                        }
                    }
                } finally { decrypted.fill(0) }
            }.let { plaintextBytes ->
                if (target.exists()) target.delete()
                // On rename failure the temp file is copied and then deleted; a copy error deletes
                // the temp file through onFailure.
                if (!tmp.renameTo(target)) { tmp.copyTo(target); tmp.delete() }
                AttachmentFileCounts(plaintextBytes, source.length())
            }
        }.onFailure { tmp.delete() }.getOrNull()
        // The shared secret is wiped after success or failure; in modes 4-6 it is null.
        shared?.fill(0)
        return result
    }

    /**
     * Creates a random 32-byte entry key, its fingerprint and a 12-byte body iv, and builds the
     * prefix written before the ciphertext. If openKey yields a wrapped key of at most 16384 UTF-8
     * bytes, the header is magic, mode (4, or 5/6 when wrapKey is set), fingerprint, a 4-byte
     * big-endian length and the wrapped key, followed by the body iv, with the header alone kept
     * as AAD. Otherwise the key is wrapped with the peer shared secret into a mode 2/3 prefix with
     * no AAD. It returns null, after wiping the key, when neither route works.
     */
    private fun createKeyMaterial(
        context: Context, peerCryptoPubKey: String, wrapKey: Boolean,
    ): KeyMaterial<ByteArray, ByteArray, ByteArray, ByteArray?>? {
        val key = ByteArray(32).also(random::nextBytes)
        val keyFingerprint = fingerprint(key)
        val iv = ByteArray(12).also(random::nextBytes)
        val wrapped = openKey(context, peerCryptoPubKey, key)
            ?.toByteArray(Charsets.UTF_8)?.takeIf { it.size <= 16_384 }
        if (wrapped != null) {
            // wrapKey false gives mode 4; wrapKey true gives mode 6 for a peer in pinnedPeers and
            // mode 5 for any other peer.
            val modeFlag = if (!wrapKey) KEY_MODE_PFS else if (peerCryptoPubKey in pinnedPeers) {
                KEY_MODE_PADDED_PFS_OCTAVE
            } else {
                KEY_MODE_PADDED_PFS
            }
            val header = magic + byteArrayOf(modeFlag.toByte()) + keyFingerprint +
                byteArrayOf((wrapped.size ushr 24).toByte(), (wrapped.size ushr 16).toByte(), (wrapped.size ushr 8).toByte(), wrapped.size.toByte()) + wrapped
            return KeyMaterial(key, header + iv, iv, header)
        }
        val shared = runCatching {
            CryptoManager.deriveSharedSecret(context, peerCryptoPubKey)
        }.getOrNull()
            ?: return key.also { it.fill(0) }.let { null }
        return try {
            // The key wrap uses its own iv, separate from the body iv, so the same iv is never
            // used under the shared secret for two keys.
            val keyIv = ByteArray(12).also(random::nextBytes)
            // Wrapping the 32-byte key yields 48 bytes (key plus 16-byte tag), the fixed size both
            // decoders read.
            val ciphertext = aesGcm(Cipher.ENCRYPT_MODE, shared, keyIv, key, null)
            KeyMaterial(
                key,
                magic + byteArrayOf(if (wrapKey) KEY_MODE_PADDED_WRAPPED.toByte() else KEY_MODE_WRAPPED.toByte()) + keyFingerprint + keyIv + ciphertext + iv,
                iv,
                null,
            )
        } finally {
            // The shared secret is wiped once the key is wrapped or wrapping has thrown.
            shared.fill(0)
        }
    }

    /**
     * Decrypts a whole blob in memory and returns the plaintext, or null on any bad header,
     * missing key, fingerprint mismatch or tag failure. Mode 1 is passed without its 5-byte header
     * to CryptoManager.decryptBytes; modes 4-6 reopen the entry key from the header; modes 2/3
     * unwrap it with the shared secret. Padded modes are unpadded with the bucket their mode byte
     * names.
     */
    fun decryptBlob(context: Context, peerCryptoPubKey: String, blob: ByteArray): ByteArray? {
        if (!hasValidHeader(blob)) return null
        val keyMode = blob[4].toInt()
        if (keyMode == KEY_MODE_SESSION) {
            // A mode 1 blob needs at least 5 header bytes, a 12-byte iv and a 16-byte tag, which
            // gives 33.
            if (peerCryptoPubKey.isBlank() || blob.size < 33 || !AttachmentFormat.hasMagicHeader(blob)) return null
            val streamKey = CryptoManager.deriveSharedSecret(context, peerCryptoPubKey)?.let {
                CryptoManager.hkdfExpand(it, AttachmentFormat.PRIMARY_LABEL, AttachmentFormat.SECONDARY_LABEL)
            } ?: return null
            return runCatching {
                CryptoManager.decryptBytes(blob.copyOfRange(5, blob.size), streamKey)
            }.getOrNull()
        }
        // Entry key carried in the header (modes 4-6); the header up to the wrapped key is bound as AAD.
        if (keyMode == KEY_MODE_PFS || keyMode == KEY_MODE_PADDED_PFS || keyMode == KEY_MODE_PADDED_PFS_OCTAVE) {
            return runCatching {
                // 13 bytes cover magic, mode, fingerprint and the 4-byte length, the minimum
                // needed before the length can be read.
                require(blob.size >= 13)
                val checksum = blob.copyOfRange(5, 5 + KEY_FINGERPRINT_BYTES)
                // Each byte is masked with 0xff so that signed bytes do not sign-extend while the
                // big-endian int is assembled.
                val wrapLen = ((blob[9].toInt() and 0xff) shl 24) or ((blob[10].toInt() and 0xff) shl 16) or
                    ((blob[11].toInt() and 0xff) shl 8) or (blob[12].toInt() and 0xff)
                // wrapLen + 41 = 13-byte prefix + wrapped key + 12-byte iv + 16-byte tag; for
                // example, wrapLen 100 gives ivStart 113, bodyStart 125 and a minimum size of 141.
                require(wrapLen in 1..16_384 && blob.size >= wrapLen + 41)
                val wrappedStart = 13
                val ivStart = wrappedStart + wrapLen
                val bodyStart = ivStart + 12
                val wrapped = String(blob, wrappedStart, wrapLen, Charsets.UTF_8)
                val key = openKeyFallback(context, peerCryptoPubKey, wrapped)?.takeIf { it.size == 32 }
                if (key == null) null else try {
                    if (!MessageDigest.isEqual(checksum, fingerprint(key))) null else {
                        // The AAD is everything before the body iv, the same bytes
                        // createKeyMaterial bound, so a tampered header fails here.
                        val body = aesGcm(Cipher.DECRYPT_MODE, key, blob.copyOfRange(ivStart, bodyStart), blob.copyOfRange(bodyStart, blob.size), blob.copyOfRange(0, ivStart))
                        // Mode 4 bodies carry no padding and are returned as decrypted.
                        if (blob[4].toInt() == KEY_MODE_PFS) body else {
                            val blockSize = if (blob[4].toInt() == KEY_MODE_PADDED_PFS_OCTAVE) {
                                PaddingBucket.OCTAVE
                            } else {
                                PaddingBucket.BUCKETS
                            }
                            try {
                                BlobPadding.unpad(body, blockSize)
                            } finally {
                                // The padded buffer is wiped once unpad has produced its result or
                                // thrown.
                                body.fill(0)
                            }
                        }
                    }
                } finally {
                    key.fill(0)
                }
            }.getOrNull()
        }
        // Modes 2/3: entry key wrapped with the peer shared secret.
        if (blob.size < 81 || peerCryptoPubKey.isBlank()) return null
        // Modes 2/3 need the shared secret; a derivation that returns null ends with null, and one
        // that throws propagates to the caller.
        val shared = CryptoManager.deriveSharedSecret(context, peerCryptoPubKey) ?: return null
        // Only a 32-byte secret is used, although aesGcm itself would pad or cut any length to 32.
        if (shared.size != 32 || !hasValidHeader(blob) ||
            (blob[4].toInt() != KEY_MODE_WRAPPED && blob[4].toInt() != KEY_MODE_PADDED_WRAPPED) || blob.size < 81) return null
        return runCatching {
            // Fixed mode 2/3 layout: fingerprint 5..8, key iv 9..20, wrapped key 21..68, body iv
            // 69..80, body from 81.
            val checksum = blob.copyOfRange(5, 9)
            val iv = blob.copyOfRange(9, 21)
            val ciphertextWithTag = blob.copyOfRange(21, 69)
            val iv2 = blob.copyOfRange(69, 81)
            // A wrong shared secret fails the key-wrap tag here, and runCatching turns that into
            // null.
            val entryKey = aesGcm(Cipher.DECRYPT_MODE, shared, iv, ciphertextWithTag, null)
            try {
                // A fingerprint mismatch returns null without touching the body.
                if (!MessageDigest.isEqual(checksum, fingerprint(entryKey))) null else {
                    val body = aesGcm(Cipher.DECRYPT_MODE, entryKey, iv2, blob.copyOfRange(81, blob.size), null)
                    // Mode 3: the body was bucket-padded before encryption.
                    if (blob[4].toInt() == KEY_MODE_PADDED_WRAPPED) {
                        try {
                            BlobPadding.unpad(body, PaddingBucket.BUCKETS)
                        } finally {
                            body.fill(0)
                        }
                    } else body
                }
            } finally {
                // The entry key is wiped once the body is decrypted or an error has occurred.
                entryKey.fill(0)
            }
        }.getOrNull()
    }

    // First four bytes of the SHA-256 of the entry key, stored in the header to detect a wrong key.
    private fun fingerprint(bytes: ByteArray): ByteArray =
        MessageDigest.getInstance("SHA-256").digest(bytes).copyOfRange(0, KEY_FINGERPRINT_BYTES)

    // AES-256-GCM with a 128-bit tag; doFinal verifies the tag on decryption. aad is optional.
    private fun aesGcm(mode: Int, key: ByteArray, iv: ByteArray,
                       input: ByteArray, aad: ByteArray?): ByteArray {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // copyOf(32) always gives a 32-byte key, cutting longer input and zero-filling shorter
        // input, so AES-256 is used.
        cipher.init(mode, SecretKeySpec(key.copyOf(32), "AES"), GCMParameterSpec(128, iv))
        // AAD has to be supplied before doFinal; with null nothing is bound beyond the ciphertext.
        aad?.let { cipher.updateAAD(it) }
        // On decryption doFinal throws AEADBadTagException on a tag mismatch, which the callers'
        // runCatching turns into null.
        return cipher.doFinal(input)
    }
}
