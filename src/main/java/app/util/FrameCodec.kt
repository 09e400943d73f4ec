/*
 * Reads and writes length-prefixed encrypted frames on a byte stream. writeFrame puts the type
 * byte in front of the payload, seals it and writes the size followed by the body. readFrame
 * reverses this and splits the type byte off the opened bytes.
 */
package app.util

import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.EOFException
import java.io.InputStream
import java.io.OutputStream
import app.link.CipherSession
import app.link.DeviceType

/** Кадр: длина (Int), затем зашифрованные байты [тип, полезная нагрузка…]. */
object FrameCodec {
    fun readFrame(input: InputStream, crypto: CipherSession): Pair<Byte, ByteArray>? {
        // Only an end of stream before the length yields null. An EOFException while reading the
        // body propagates.
        val length = try { DataInputStream(input).readInt() } catch (_: EOFException) { return null }
        // Sizes outside 1 to 2 MiB throw before any buffer is allocated.
        if (length !in 1..2_097_152) error("недопустимый размер кадра: $length")
        val body = DataInputStream(input).run { ByteArray(length).also { readFully(it) } }
        val tagged = crypto.open(body, DeviceType.PHONE)
        if (tagged.isEmpty()) error("пустой кадр")
        return tagged[0] to tagged.copyOfRange(1, tagged.size)
    }

    fun writeFrame(out: OutputStream, crypto: CipherSession, type: Byte, payload: ByteArray) {
        val body = crypto.sealPhone(byteArrayOf(type) + payload)
        // flush pushes each frame out at once instead of leaving it buffered.
        DataOutputStream(out).apply { writeInt(body.size); write(body); flush() }
    }
}
