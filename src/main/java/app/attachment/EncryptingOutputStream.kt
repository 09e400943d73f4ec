package app.attachment

import java.io.FileOutputStream
import java.io.FilterOutputStream

/**
 * Поток, который шифрует записываемые байты на лету и пишет их в файл.
 * При `close()` дописываются финальные байты шифра вместе с GCM-тегом.
 */
class EncryptingOutputStream(
    key: ByteArray,
    iv: ByteArray,
    aad: ByteArray?,
    encipher: FileOutputStream,
) : FilterOutputStream(encipher) {

    /**
     * Bytes pass through at once, but the tag exists only after close(); a stream not closed
     * leaves a file that fails to decrypt.
     */
    val cipher = AesFileCipher.createCipher(true, key, iv, aad)
    var closed = false

    /** Буфер для зашифрованных байтов одного куска. */
    var outputBuffer = ByteArray(65568)

    override fun write(value: Int) {
        write(byteArrayOf(value.toByte()), 0, 1)
    }

    override fun write(data: ByteArray, offset: Int, length: Int) {
        var pos = offset
        var rem = length
        while (rem > 0) {
            // шифруем кусками не больше 64 КиБ
            val chunk = minOf(rem, 65536)
            val needed = cipher.updateOutputSize(chunk)
            if (outputBuffer.size < needed) {
                outputBuffer = ByteArray(needed)
            }
            val got = cipher.processBytes(data, outputBuffer, pos, chunk)
            // The cipher may hold bytes back and return 0; nothing is written then.
            if (got > 0) {
                out.write(outputBuffer, 0, got)
            }
            pos += chunk
            rem -= chunk
        }
    }

    /**
     * Пишет финальные байты шифра с GCM-тегом и закрывает файл. Повторный вызов ничего не делает.
     */
    override fun close() {
        if (closed) return
        // Set before doFinal so a failing finish is not retried by a second close.
        closed = true
        try {
            val buffered = cipher.bufferedLength
            // Encrypting, the last output is the buffered bytes plus the tag, e.g. 10 buffered and
            // a 16-byte tag give 26.
            val finalChunkSize = if (cipher.forEncryption) {
                buffered + cipher.tagLength
            } else if (buffered < cipher.tagLength) {
                0
            } else {
                buffered - cipher.tagLength
            }
            val finalBytes = ByteArray(finalChunkSize)
            val written = cipher.doFinal(finalBytes)
            out.write(finalBytes, 0, written) // tag
            out.flush()
        } finally {
            // The file is closed even if doFinal or the write throws.
            out.close()
        }
    }
}
