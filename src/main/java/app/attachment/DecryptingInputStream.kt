package app.attachment

import java.io.DataInputStream
import java.io.IOException
import java.io.InputStream

/**
 * Поточно читает зашифрованный файл из [source] и расшифровывает его на лету,
 * не загружая файл в память целиком. Несовпадение GCM-тега в конце потока
 * выбрасывается из чтения как `IOException("gcm_tag_mismatch")`.
 */
class DecryptingInputStream(
    key: ByteArray,
    iv: ByteArray,
    aad: ByteArray?,
    val source: DataInputStream,
) : InputStream() {

    /**
     * Created in decrypt mode; the same key, iv and aad as at encryption are needed or doFinal
     * fails on the tag.
     */
    val cipher = AesFileCipher.createCipher(false, key, iv, aad)

    /** Буфер чтения зашифрованных байтов. */
    val inBuffer = ByteArray(64 * 1024)

    /** Расшифрованный блок, из которого отдаются байты. */
    var outBuffer = ByteArray(0)

    var position = 0
    var limit = 0
    var finished = false

    override fun read(): Int {
        // fillBuffer guarantees position < limit on true, so the index here is in range.
        if (!fillBuffer()) return -1
        return outBuffer[position++].toInt() and 0xFF
    }

    override fun read(target: ByteArray, offset: Int, len: Int): Int {
        if (len == 0) return 0
        if (!fillBuffer()) return -1
        // Returns at most what is decoded now, possibly fewer than len; callers must loop for a
        // full read.
        val toCopy = minOf(len, limit - position)
        System.arraycopy(outBuffer, position, target, offset, toCopy)
        position += toCopy
        return toCopy
    }

    /**
     * Возвращает `true`, если в `outBuffer` есть непрочитанные данные
     * (`position < limit`), и `false` за концом потока. В конце источника
     * дописывает остаток шифра с проверкой тега.
     */
    fun fillBuffer(): Boolean {
        while (position >= limit) {
            if (finished) return false
            // GCM decryption holds back the last tag-length bytes, so processBytes may return 0
            // and the loop reads again.
            val read = source.read(inBuffer)
            if (read < 0) {
                val buffered = cipher.bufferedLength
                // Decrypting, doFinal returns buffered bytes minus the tag; fewer than a tag's
                // worth leaves nothing to output and doFinal fails.
                val tailSize = if (cipher.forEncryption) {
                    buffered + cipher.tagLength
                } else if (buffered < cipher.tagLength) {
                    0
                } else {
                    buffered - cipher.tagLength
                }
                val tail = ByteArray(tailSize)
                val written = try {
                    cipher.doFinal(tail)
                } catch (e: Exception) {
                    // Any doFinal failure, including truncated input, is reported as a tag
                    // mismatch so readers get no unverified tail.
                    throw IOException("gcm_tag_mismatch", e)
                }
                // Set only after doFinal succeeded, so later reads return -1 instead of finishing
                // the cipher twice.
                finished = true
                outBuffer = tail
                position = 0
                limit = written
                continue
            }
            if (read > 0) {
                val needed = cipher.updateOutputSize(read)
                if (outBuffer.size < needed) {
                    // 65568 is the 65536 read chunk plus 32 spare bytes, so most reads reuse the
                    // buffer.
                    outBuffer = ByteArray(maxOf(needed, 65568))
                }
                limit = cipher.processBytes(inBuffer, outBuffer, 0, read)
                position = 0
            }
            // read == 0: читаем ещё раз.
        }
        return true
    }

    override fun close() {
        source.close()
    }
}
