/*
 * Writes and reads one binary layout: an int-prefixed main block, then an int file count with a
 * UTF name and int-prefixed bytes for each file, then an int-prefixed state block where -1 means
 * none. readPackage must read fields in exactly the order writePackage writes them.
 */
package app.util

import java.io.BufferedOutputStream
import java.io.ByteArrayInputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import lios.Payload

/**
 * Bounds are checked on read before each ByteArray is allocated, so a corrupt length fails with
 * IllegalArgumentException instead of a huge allocation.
 */
private const val MAX_BLOCK = 67108864
private const val MAX_FILES = 4096
private const val MAX_STATE = 65536

/** Читает пакет из потока [ByteArrayInputStream] с сохранением границ блоков. */
fun readPackage(input: ByteArrayInputStream): Payload {
    val din  = DataInputStream(input)
    val mLen = din.readInt(); require(mLen in 0..MAX_BLOCK) { "блок больше предела" }
    val m    = ByteArray(mLen).also(din::readFully)

    val count = din.readInt(); require(count in 0..MAX_FILES) { "слишком много файлов" }
    // A repeated name overwrites the earlier entry, so the map can hold fewer than count files.
    val files = HashMap<String, ByteArray>()
    repeat(count) {
        val name = din.readUTF()
        val len  = din.readInt(); require(len in 0..MAX_BLOCK) { "блок больше предела" }
        files[name] = ByteArray(len).also(din::readFully)
    }

    // Длина -1 означает, что состояния нет.
    val sLen = din.readInt(); require(sLen in -1..MAX_STATE) { "состояние больше предела" }
    val state = if (sLen < 0) null else ByteArray(sLen).also(din::readFully)

    return Payload(m, files, state)
}

/** Пишет готовый пакет в поток [BufferedOutputStream]. */
fun writePackage(out: BufferedOutputStream, pkg: ByteArray, data: Map<String, ByteArray>, signature: ByteArray?) {
    val dout = DataOutputStream(out)
    dout.writeInt(pkg.size); dout.write(pkg)

    dout.writeInt(data.size)
    data.forEach { (name, bytes) ->
        dout.writeUTF(name)
        dout.writeInt(bytes.size); dout.write(bytes)
    }

    dout.writeInt(signature?.size ?: -1)
    if (signature != null) dout.write(signature)

    dout.flush()
}
