/*
 * Packs one key, encrypted separately for up to ten devices, into Base64 text prefixed "W3:", and
 * picks out and decrypts one device's entry. wrapKey encrypts with HybridCrypto; unwrapKey parses
 * the same layout and hands the blob to the caller's unwrap. Both take info by device id, so those
 * bytes must match on each side.
 */
package app.devicekeys

import app.util.HybridCrypto
import java.io.ByteArrayOutputStream

object WrappedKeyCodec {

    private val encoder get() = CodecUtil.encoder
    private val decoder get() = CodecUtil.decoder

    fun unwrapKey(
        text: String,
        myDevice: String,
        unwrap: (ByteArray, ByteArray) -> ByteArray,
        info: (String) -> ByteArray,
    ): ByteArray {
        // The 8192-character cap bounds the work done before parsing.
        if (!text.startsWith("W3:") || text.length > 8192) throw ProtocolException("это не обёртка W3")
        val bytes = runCatching { decoder.decode(text.removePrefix("W3:")) }.getOrElse {
            throw ProtocolException("обёртка повреждена")
        }
        // The bytes are version 3, a device count, then per device an 8-byte id, a 2-byte
        // big-endian length and the blob.
        if (bytes.size < 2 || bytes[0] != 0x03.toByte()) throw ProtocolException("неизвестная версия обёртки")
        val count = bytes[1].toInt() and 0xFF
        if (count !in 1..10) throw ProtocolException("обёртка повреждена")
        val map = linkedMapOf<String, ByteArray>()
        var pos = 2
        repeat(count) {
            if (pos + 10 > bytes.size) throw ProtocolException("обёртка обрезана")
            val id = CodecUtil.toHex(bytes.copyOfRange(pos, pos + 8)); pos += 8
            // For example, bytes 0x01 0x2C give a length of 300.
            val len = ((bytes[pos].toInt() and 0xFF) shl 8) or (bytes[pos + 1].toInt() and 0xFF); pos += 2
            if (len == 0 || pos + len > bytes.size) throw ProtocolException("обёртка обрезана")
            map[id] = bytes.copyOfRange(pos, pos + len); pos += len
        }
        // Every byte must belong to an entry, so trailing data is refused.
        if (pos != bytes.size) throw ProtocolException("лишние байты в обёртке")
        // Ids are rebuilt as lowercase hex, so myDevice must be lowercase to match.
        val mine = map[myDevice] ?: throw ProtocolException("ключ завёрнут не для этого устройства")
        return unwrap(mine, info(myDevice))
    }

    fun wrapKey(key: ByteArray, devices: List<DeviceRecord>, info: (String) -> ByteArray): String {
        // Duplicate ids keep their first record; the count must stay within 1..10, as unwrapKey
        // requires.
        val clean = devices.distinctBy { it.id }
        if (clean.isEmpty()) throw ProtocolException("некому завернуть ключ")
        if (clean.size > 10) throw ProtocolException("устройств больше 10")
        val out = ByteArrayOutputStream()
        out.write(0x03)
        out.write(clean.size)
        for (device in clean) {
            val blob = HybridCrypto.encrypt(device.agreeKey, key, info(device.id))
            if (device.id.length != 16) throw ProtocolException("неверный id устройства")
            // the id is 16 hex characters, written as 8 raw bytes
            val idBytes = ByteArray(8) { index ->
                device.id.substring(index * 2, index * 2 + 2).toInt(16).toByte()
            }
            out.write(idBytes)
            // The length goes out high byte first, as unwrapKey reads it.
            out.write(blob.size shr 8)
            out.write(blob.size and 0xFF)
            out.write(blob)
        }
        return "W3:" + encoder.encodeToString(out.toByteArray())
    }
}
