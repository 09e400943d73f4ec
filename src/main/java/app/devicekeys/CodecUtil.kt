/*
 * Shared helpers for standard Base64, lowercase hex, SHA-256 and escaped key=value lines.
 */
package app.devicekeys

import java.security.MessageDigest
import java.util.Base64

object CodecUtil {

    val encoder get() = Base64.getEncoder()
    val decoder get() = Base64.getDecoder()

    fun toHex(data: ByteArray): String = data.joinToString("") { "%02x".format(it) }

    fun sha256(data: ByteArray): ByteArray =
        MessageDigest.getInstance("SHA-256").digest(data)

    /**
     * Backslashes are escaped before newlines, so the backslashes added for newlines are not
     * doubled.
     */
    fun formatLine(key: String, value: String): String =
        key + "=" + value.replace("\\", "\\\\").replace("\n", "\\n") + "\n"
}
