package app.attachment

import android.app.Application
import android.content.Context
import android.util.Base64
import app.devicekeys.WrappedKeyCodec
import app.garrotec.IdentityManager
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.CipherOutputStream
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

object GroupCrypto {
    private const val KEY_PREFIX = "group_key_"
    val scopeChannelTag = decodeAscii("")
    val scopeStoryTag = decodeAscii("")
    val magicHeader = byteArrayOf(0x4B, 0x47, 0x52, 0x50)
    val wrapSalt = Base64.decode("a2FybWEtZ3JvdXAtd3JhcC1zYWx0LXYx", Base64.NO_WRAP)
    val random = SecureRandom()
    val keyCache = ConcurrentHashMap<String, ByteArray>()

    fun isValidScope(scope: String): Boolean {
        return scope == "channel" || scope == "story"
    }

    fun buildSignaturePayload(
        scope: String,
        scopeId: String,
        recipientPk: String,
        wrappedKey: String,
        keyVersion: Int
    ): ByteArray {
        val tag = decodeAscii("")
        return "$tag\n$scope\n$scopeId\n$keyVersion\n$recipientPk\n$wrappedKey"
            .toByteArray(Charsets.UTF_8)
    }

    fun buildVersionedKeyName(keyVersion: Int, scope: String, scopeId: String): String {
        return "${KEY_PREFIX}${scope}_${sanitizeScopeId(scopeId)}_v$keyVersion"
    }

    fun storeGroupKey(
        keyVersion: Int,
        context: Context,
        scope: String,
        scopeId: String,
        key: ByteArray
    ): Boolean {
        if (!isValidScope(scope) || scopeId.isBlank() || keyVersion <= 0 || key.size != 32) return false
        val name = buildVersionedKeyName(keyVersion, scope, scopeId)
        return runCatching {
            val prefs = CryptoManager.getVaultPrefs(context)
            val ok = prefs.edit()
                .putString(name, Base64.encodeToString(key, Base64.NO_WRAP))
                .putInt(currentKeyName(scope, scopeId), keyVersion)
                .commit()
            if (ok) {
                val verify = decodeKeyOrNull(prefs.getString(name, null).orEmpty())
                val matches = verify != null && verify.contentEquals(key)
                verify?.fill(0)
                if (matches) {
                    keyCache.put(name, key.copyOf())?.fill(0)
                    true
                } else false
            } else false
        }.getOrDefault(false)
    }

    fun clearGroupKeys(context: Context, scope: String, scopeId: String) {
        val prefix = "${KEY_PREFIX}${scope}_${sanitizeScopeId(scopeId)}_v"
        keyCache.keys.filter { it.startsWith(prefix) }.forEach { name ->
            keyCache.remove(name)?.fill(0)
        }
        val prefs = CryptoManager.getVaultPrefs(context)
        val edit = prefs.edit().remove(currentKeyName(scope, scopeId))
        prefs.all.keys
            .filter { it.startsWith(prefix) }
            .forEach(edit::remove)
        edit.commit()
    }

    fun loadGroupKey(
        context: Context,
        scope: String,
        scopeId: String,
        keyVersion: Int
    ): ByteArray? {
        if (!isValidScope(scope) || scopeId.isBlank() || keyVersion <= 0) return null
        val name = buildVersionedKeyName(keyVersion, scope, scopeId)
        keyCache[name]?.let { return it.copyOf() }
        return runCatching {
            CryptoManager.getVaultPrefs(context).getString(name, null)
                ?.let(::decodeKeyOrNull)
                ?.also { key -> keyCache.put(name, key.copyOf())?.fill(0) }
        }.getOrNull()
    }

    fun unwrapGroupKey(
        context: Application,
        scope: String,
        scopeId: String,
        keyVersion: Int,
        recipientPk: String,
        issuerCryptoPubKey: String,
        wrappedKey: String,
        signature: String,
        issuerPk: String
    ): ByteArray? {
        if (!isValidScope(scope) || scopeId.isBlank() || keyVersion <= 0) return null
        if (recipientPk.isBlank() || wrappedKey.isBlank() || signature.isBlank()) return null
        val payload = buildSignaturePayload(scope, scopeId, recipientPk, wrappedKey, keyVersion)
        if (wrappedKey.startsWith("W3:")) {
            if (!IdentityManager.verifySignature(payload, issuerPk, signature)) return null
            return runCatching {
                val localKey = IdentityManager.getAgreeKey(context)
                WrappedKeyCodec.unwrapKey(
                    wrappedKey,
                    IdentityManager.getDeviceId(context),
                    { blob, info -> app.util.HybridCrypto.decrypt(localKey, blob, info) },
                    { device -> buildW3Info(scope, scopeId, recipientPk, device, keyVersion) }
                )
            }.getOrNull()?.takeIf { it.size == 32 }
        }
        if (issuerCryptoPubKey.isBlank()) return null
        if (!CryptoManager.verifySignature(payload, issuerCryptoPubKey, signature)) return null
        val shared = CryptoManager.deriveSharedSecret(context, issuerCryptoPubKey) ?: return null
        val wrapKey = CryptoManager.hkdfExpand(shared, wrapSalt, buildWrapContext(keyVersion, scope, scopeId, recipientPk))
        return runCatching {
            val combined = Base64.decode(wrappedKey, Base64.NO_WRAP)
            require(combined.size >= 12 + 16)
            val iv = combined.copyOfRange(0, 12)
            val ciphertext = combined.copyOfRange(12, combined.size)
            val aad = buildWrapContext(keyVersion, scope, scopeId, recipientPk)
            val out = newGcmCipher(Cipher.DECRYPT_MODE, wrapKey, iv, aad).doFinal(ciphertext)
            out.takeIf { it.size == 32 }
        }.getOrNull()
    }

    fun encryptText(
        scope: String,
        scopeId: String,
        keyVersion: Int,
        kind: String,
        plaintext: String,
        contentKey: ByteArray
    ): String? {
        val tag = scopeTag(scope) ?: return null
        if (scopeId.isBlank() || keyVersion <= 0 || kind.isBlank() || contentKey.size != 32) return null
        return runCatching {
            val stored = if (kind == "post" || kind == "comment") MediaCacheUtils.wrapWithMarker(plaintext) else plaintext
            val aad = buildContentAad(keyVersion, scope, scopeId, kind)
            val iv = ByteArray(12).also(random::nextBytes)
            val ciphertext = newGcmCipher(Cipher.ENCRYPT_MODE, contentKey, iv, aad)
                .doFinal(stored.toByteArray(Charsets.UTF_8))
            val payload = Base64.encodeToString(iv + ciphertext, Base64.NO_WRAP)
            "$tag$keyVersion:$payload"
        }.getOrNull()
    }

    fun decryptText(
        scope: String,
        scopeId: String,
        keyVersion: Int,
        kind: String,
        envelope: String,
        contentKey: ByteArray
    ): String? {
        val parsed = parseEnvelope(scope, envelope) ?: return null
        if (scopeId.isBlank() || parsed.first != keyVersion || kind.isBlank() || contentKey.size != 32) return null
        return runCatching {
            val payload = Base64.decode(parsed.second, Base64.NO_WRAP)
            val aad = buildContentAad(keyVersion, scope, scopeId, kind)
            require(payload.size >= 12 + 16)
            val iv = payload.copyOfRange(0, 12)
            val ciphertext = payload.copyOfRange(12, payload.size)
            val plain = newGcmCipher(Cipher.DECRYPT_MODE, contentKey, iv, aad).doFinal(ciphertext)
            val text = String(plain, Charsets.UTF_8)
            MediaCacheUtils.stripMarker(text)
        }.getOrNull()
    }

    fun readChannelEnvelopeVersion(value: String): Int {
        return parseEnvelope("channel", value)?.first ?: 0
    }

    fun isEncryptedBlob(blob: ByteArray): Boolean {
        return blob.size >= 4 + 1 + 4 + 12 + 16 && hasValidHeader(blob)
    }

    fun isEncryptedFile(file: File): Boolean {
        if (!file.isFile || file.length() < 4 + 1 + 4 + 12 + 16) return false
        return runCatching {
            FileInputStream(file).use { input ->
                val header = ByteArray(4 + 1 + 4 + 12)
                readFully(input, header) && hasValidHeader(header)
            }
        }.getOrDefault(false)
    }

    fun readBlobVersion(blob: ByteArray): Int {
        if (!isEncryptedBlob(blob)) return 0
        return readBigEndianInt(blob)
    }

    fun readFileVersion(file: File): Int {
        return runCatching {
            FileInputStream(file).use { input ->
                val header = ByteArray(4 + 1 + 4 + 12)
                if (!readFully(input, header) || !hasValidHeader(header)) 0 else readBigEndianInt(header)
            }
        }.getOrDefault(0)
    }

    fun decryptBlob(
        scope: String,
        scopeId: String,
        kind: String,
        blob: ByteArray,
        contentKey: ByteArray
    ): ByteArray? {
        if (!isEncryptedBlob(blob) || !isValidScope(scope) || scopeId.isBlank()
            || kind.isBlank() || contentKey.size != 32
        ) return null
        return runCatching {
            val keyVersion = readBigEndianInt(blob)
            val paddingMode = blob[4]
            val iv = blob.copyOfRange(9, 21)
            val ciphertext = blob.copyOfRange(21, blob.size)
            val aad = buildContentAadV(scope, scopeId, keyVersion, kind, paddingMode)
            var plain = newGcmCipher(Cipher.DECRYPT_MODE, contentKey, iv, aad).doFinal(ciphertext)
            if (paddingMode.toInt() == 2) {
                val unpadded = try {
                    BlobPadding.unpad(plain, PaddingBucket.BUCKETS)
                } finally {
                    plain.fill(0)
                }
                plain = unpadded
            }
            plain
        }.getOrNull()
    }

    fun decryptMediaFile(
        scope: String,
        scopeId: String,
        kind: String,
        contentKey: ByteArray,
        source: File,
        target: File
    ): MediaFileResult? {
        if (!isEncryptedFile(source) || !isValidScope(scope) || scopeId.isBlank()
            || kind.isBlank() || contentKey.size != 32
        ) return null
        target.parentFile?.mkdirs()
        val temp = File(target.parentFile ?: target.absoluteFile.parentFile, "${target.name}.tmp").apply {
            delete()
        }
        return runCatching {
            FileInputStream(source).use { input ->
                val prefix = ByteArray(4 + 1 + 4 + 12)
                check(readFully(input, prefix) && hasValidHeader(prefix)) {
                    "invalid_group_media_header"
                }
                val paddingMode = prefix[4]
                val keyVersion = readBigEndianInt(prefix)
                val aad = buildContentAadV(scope, scopeId, keyVersion, kind, paddingMode)
                val cipher = newGcmCipher(
                    Cipher.DECRYPT_MODE,
                    contentKey,
                    prefix.copyOfRange(9, 21),
                    aad
                )
                var remainingPadded = Long.MAX_VALUE
                val copied = CipherInputStream(input, cipher).use { cipherInput ->
                    temp.outputStream().use { output ->
                        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                        var written = 0L
                        if (paddingMode.toInt() == 2) {
                            val lengthBytes = ByteArray(8)
                            check(readFully(cipherInput, lengthBytes)) {
                                "truncated_group_media_length"
                            }
                            remainingPadded = BlobPadding.readLength(lengthBytes)
                            require(
                                remainingPadded in 0..(source.length() - prefix.size - 16 - 8)
                            ) { "invalid_padded_group_media_length" }
                            require(
                                BlobPadding.paddedSize(remainingPadded, PaddingBucket.BUCKETS) ==
                                    source.length() - prefix.size - 16
                            ) { "invalid_padded_group_media_bucket" }
                        }
                        while (true) {
                            val read = cipherInput.read(buffer)
                            if (read < 0) break
                            if (remainingPadded > 0L) {
                                val allowed = minOf(read.toLong(), remainingPadded).toInt()
                                output.write(buffer, 0, allowed)
                                remainingPadded -= allowed
                                written += allowed
                            }
                        }
                        require(remainingPadded == 0L || paddingMode.toInt() == 1) {
                            "truncated_padded_group_media"
                        }
                        written
                    }
                }
                replaceFile(temp, target)
                MediaFileResult(
                    copied,
                    source.length(),
                    keyVersion
                )
            }
        }.onFailure {
            temp.delete()
        }.getOrNull()
    }

    fun encryptBytes(
        scope: String,
        scopeId: String,
        keyVersion: Int,
        kind: String,
        plaintext: ByteArray,
        contentKey: ByteArray,
        allowPadding: Boolean = true
    ): ByteArray? {
        if (!isValidScope(scope) || scopeId.isBlank() || keyVersion <= 0
            || kind.isBlank() || plaintext.isEmpty() || contentKey.size != 32
        ) return null
        return runCatching {
            val iv = ByteArray(12).also(random::nextBytes)
            val paddingMode = if (allowPadding) 2.toByte() else 1.toByte()
            val sourceToEncrypt = if (allowPadding) {
                BlobPadding.pad(plaintext, PaddingBucket.BUCKETS)
            } else {
                plaintext
            }
            val ciphertext = try {
                newGcmCipher(
                    Cipher.ENCRYPT_MODE,
                    contentKey,
                    iv,
                    buildContentAadV(scope, scopeId, keyVersion, kind, paddingMode)
                ).doFinal(sourceToEncrypt)
            } finally {
                if (sourceToEncrypt !== plaintext) sourceToEncrypt.fill(0)
            }
            // Header: magic, padding mode, key version (big-endian), IV
            val headerSize = magicHeader.size + 1 + 4 + iv.size
            ByteArray(headerSize + ciphertext.size).also { result ->
                System.arraycopy(magicHeader, 0, result, 0, magicHeader.size)
                result[magicHeader.size] = paddingMode
                System.arraycopy(keyVersion.toBigEndianBytes(), 0, result, magicHeader.size + 1, 4)
                System.arraycopy(iv, 0, result, magicHeader.size + 5, iv.size)
                System.arraycopy(ciphertext, 0, result, headerSize, ciphertext.size)
            }
        }.getOrNull()
    }

    fun encryptMediaFile(
        scope: String,
        scopeId: String,
        keyVersion: Int,
        kind: String,
        contentKey: ByteArray,
        openInput: () -> InputStream?,
        target: File,
        sourceLength: Long,
        allowPadding: Boolean = true
    ): MediaFileResult? {
        if (!isValidScope(scope) || scopeId.isBlank() || keyVersion <= 0
            || kind.isBlank() || contentKey.size != 32 || (allowPadding && sourceLength < 0L)
        ) return null
        target.parentFile?.mkdirs()
        val temp = File(target.parentFile ?: target.absoluteFile.parentFile, "${target.name}.tmp").apply {
            delete()
        }
        return runCatching {
            val iv = ByteArray(12).also(random::nextBytes)
            val paddingMode = if (allowPadding) 2.toByte() else 1.toByte()
            val cipher = newGcmCipher(
                Cipher.ENCRYPT_MODE,
                contentKey,
                iv,
                buildContentAadV(scope, scopeId, keyVersion, kind, paddingMode)
            )
            var encryptedPayloadBytes = 0L
            val written = temp.outputStream().use { output ->
                output.write(magicHeader)
                output.write(paddingMode.toInt())
                output.write(keyVersion.toBigEndianBytes())
                output.write(iv)
                CipherOutputStream(output, cipher).use { cipherOutput ->
                    openInput()?.use { input ->
                        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                        val length = if (allowPadding) {
                            BlobPadding.longToBytes(sourceLength)
                        } else {
                            byteArrayOf()
                        }
                        if (length.isNotEmpty()) cipherOutput.write(length)
                        var copied = 0L
                        while (true) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            cipherOutput.write(buffer, 0, read)
                            copied += read
                        }
                        encryptedPayloadBytes = copied
                        if (allowPadding) {
                            require(copied == sourceLength) { "group_media_size_changed" }
                            val padded = BlobPadding.paddedSize(
                                sourceLength,
                                PaddingBucket.BUCKETS
                            )
                            // 8 bytes of the padded size are taken by the length prefix
                            val padding = padded - 8 - sourceLength
                            var remaining = padding
                            while (remaining > 0L) {
                                val chunk = minOf(buffer.size.toLong(), remaining).toInt()
                                random.nextBytes(buffer)
                                cipherOutput.write(buffer, 0, chunk)
                                remaining -= chunk
                            }
                            buffer.fill(0)
                        }
                    }
                    ?: error("group_media_input_unavailable")
                }
                encryptedPayloadBytes
            }
            writeCompleteMediaResult(temp, target, keyVersion, written)
        }.onFailure {
            temp.delete()
        }.getOrNull()
    }

    private fun writeCompleteMediaResult(
        source: File,
        target: File,
        revision: Int,
        bytesWritten: Long
    ): MediaFileResult {
        replaceFile(source, target)
        return MediaFileResult(
            bytesWritten,
            target.length(),
            revision
        )
    }

    fun replaceFile(source: File, target: File) {
        if (target.exists() && !target.delete()) {
            error("group_media_target_replace_failed")
        }
        if (!source.renameTo(target)) {
            source.copyTo(target, overwrite = true)
            source.delete()
        }
    }

    fun readFully(input: InputStream, dest: ByteArray): Boolean {
        var offset = 0
        while (offset < dest.size) {
            val read = input.read(dest, offset, dest.size - offset)
            if (read < 0) return false
            offset += read
        }
        return true
    }

    fun scopeTag(scope: String): String? {
        return when (scope) {
            "channel" -> scopeChannelTag
            "story" -> scopeStoryTag
            else -> null
        }
    }

    fun parseEnvelope(scope: String, envelope: String): Pair<Int, String>? {
        val tag = scopeTag(scope) ?: return null
        if (!envelope.startsWith(tag)) return null
        val rest = envelope.removePrefix(tag)
        val idx = rest.indexOf(':')
        if (idx <= 0 || idx >= rest.lastIndex) return null
        val version = rest.substring(0, idx).toIntOrNull()?.takeIf { it > 0 } ?: return null
        return version to rest.substring(idx + 1)
    }

    fun hasValidHeader(data: ByteArray): Boolean {
        if (data.size < 4 + 1 + 4 + 12) return false
        if (data[0] != magicHeader[0] || data[1] != magicHeader[1]) return false
        if (data[2] != magicHeader[2] || data[3] != magicHeader[3]) return false
        val paddingMode = data[magicHeader.size].toInt()
        if (paddingMode != 1 && paddingMode != 2) return false
        return readBigEndianInt(data) > 0
    }

    fun readBigEndianInt(data: ByteArray): Int {
        return ((data[5].toInt() and 0xFF) shl 24) or
            ((data[6].toInt() and 0xFF) shl 16) or
            ((data[7].toInt() and 0xFF) shl 8) or
            (data[8].toInt() and 0xFF)
    }

    private fun Int.toBigEndianBytes(): ByteArray {
        return byteArrayOf(
            ((this ushr 24) and 0xFF).toByte(),
            ((this ushr 16) and 0xFF).toByte(),
            ((this ushr 8) and 0xFF).toByte(),
            (this and 0xFF).toByte()
        )
    }

    fun buildWrapContext(
        keyVersion: Int,
        scope: String,
        scopeId: String,
        messageId: String
    ): ByteArray {
        val tag = decodeAscii("")
        return "$tag\n$scope\n$scopeId\n$keyVersion\n$messageId".toByteArray(Charsets.UTF_8)
    }

    fun buildW3Info(
        scope: String,
        scopeId: String,
        recipient: String,
        label: String,
        keyVersion: Int
    ): ByteArray {
        return "garrotec-w3/$scope/$scopeId/$keyVersion/$recipient/$label".toByteArray(Charsets.UTF_8)
    }

    fun buildContentAad(
        keyVersion: Int,
        scope: String,
        scopeId: String,
        messageId: String
    ): ByteArray {
        val tag = decodeAscii("")
        return "$tag\n$scope\n$scopeId\n$keyVersion\n$messageId"
            .toByteArray(Charsets.UTF_8)
    }

    fun buildContentAadV(
        scope: String,
        scopeId: String,
        keyVersion: Int,
        messageId: String,
        paddingMode: Byte
    ): ByteArray {
        if (paddingMode.toInt() == 1) {
            return buildContentAad(keyVersion, scope, scopeId, messageId)
        }
        val tag = decodeAscii("") // v2 binary
        return "$tag\n$scope\n$scopeId\n$keyVersion\n$messageId\n${paddingMode.toInt()}"
            .toByteArray(Charsets.UTF_8)
    }

    fun newGcmCipher(mode: Int, key: ByteArray, iv: ByteArray, aad: ByteArray): Cipher {
        val scopedKey = key.copyOf(32)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        val keySpec = SecretKeySpec(scopedKey, "AES")
        val spec = GCMParameterSpec(128, iv)
        cipher.init(mode, keySpec, spec)
        cipher.updateAAD(aad)
        return cipher
    }

    fun sanitizeScopeId(scopeId: String): String {
        return scopeId.map { ch ->
            if (ch.isLetterOrDigit() || ch == '-' || ch == '_') ch else '_'
        }.joinToString("")
    }

    fun currentKeyName(scope: String, scopeId: String): String {
        return "${KEY_PREFIX}${scope}_${sanitizeScopeId(scopeId)}_current"
    }

    fun decodeKeyOrNull(raw: String): ByteArray? {
        val bytes = runCatching { Base64.decode(raw, Base64.NO_WRAP) }.getOrNull() ?: return null
        if (bytes.size != 32) return null
        return bytes
    }

    fun decodeAscii(spec: String): String {
        return Base64.decode(spec, Base64.NO_WRAP).toString(Charsets.US_ASCII)
    }
}
