/*
 * Hashes bytes or UTF-8 text with SHA-256 into 64 lowercase hex characters, the form HASH_PATTERN
 * accepts.
 */
package app.sync

import java.security.MessageDigest

val HASH_PATTERN = Regex("^[0-9a-f]{64}$")

fun hashText(text: String): String = digestHex(text.toByteArray())

fun digestHex(bytes: ByteArray): String {
    val digest = MessageDigest.getInstance("SHA-256").digest(bytes)

    // "%02x" keeps leading zeros, so each byte yields exactly two characters.
    val hex = digest.joinToString("") { "%02x".format(it) }
    return hex
}
