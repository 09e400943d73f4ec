/*
 * Computes lowercase hex SHA-256 digests and writes manifest fields in a fixed binary layout: ints
 * as four big-endian bytes, strings as a four-byte UTF-8 length then the bytes, lists as a count
 * then the items.
 */
package app.sorting

import java.io.ByteArrayOutputStream
import java.io.File
import java.security.MessageDigest

object ManifestCodec {
  /**
   * Matches exactly 64 lowercase hex characters, the form both hash functions return.
   */
  val sha256Pattern = Regex("^[0-9a-f]{64}$")

  /**
   * Maps "photo" and "image" to "image"; other types pass through lowercased, so "GIF" becomes
   * "gif".
   */
  fun normalizeMediaType(type: String): String =
    when (type.lowercase()) {
      "photo", "image" -> "image"
      "video" -> "video"
      else -> type.lowercase()
    }

  fun sha256OfFile(file: File): String {
    val digest = MessageDigest.getInstance("SHA-256")
    file.inputStream().use { stream ->
      val buffer = ByteArray(64 * 1024)
      while (true) {
        val read = stream.read(buffer)
        if (read < 0) break
        digest.update(buffer, 0, read)
      }
    }
    // Masking with 0xff keeps each byte positive, and padStart keeps two digits: byte -1 gives
    // "ff" and byte 5 gives "05".
    return digest.digest().joinToString("") { byte ->
      (byte.toInt() and 0xff).toString(16).padStart(2, '0')
    }
  }

  fun sha256Hex(bytes: ByteArray): String =
    MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") {
      (it.toInt() and 0xff).toString(16).padStart(2, '0')
    }

  /**
   * For example, 258 gives the bytes 00 00 01 02.
   */
  fun intToBytes(value: Int): ByteArray =
    byteArrayOf(
      (value ushr 24).toByte(),
      (value ushr 16).toByte(),
      (value ushr 8).toByte(),
      value.toByte()
    )

  fun writeLengthPrefixed(stream: ByteArrayOutputStream, value: String) {
    val bytes = value.toByteArray(Charsets.UTF_8)
    stream.write(intToBytes(bytes.size))
    stream.write(bytes)
  }

  fun buildManifestBytes(
    scopeId: String,
    revision: Int,
    authorPk: String,
    authorRevision: Int,
    text: String,
    links: List<String>,
    emoji: String,
    frames: List<Frame>
  ): ByteArray {
    val out = ByteArrayOutputStream()
    // The write order is the format, and reordering any step changes every output.
    writeLengthPrefixed(out, "GARROTEC_STORY_MANIFEST_V1")
    writeLengthPrefixed(out, scopeId)
    out.write(intToBytes(revision))
    writeLengthPrefixed(out, authorPk)
    out.write(intToBytes(authorRevision))
    writeLengthPrefixed(out, text)
    out.write(intToBytes(links.size))
    for (link in links) writeLengthPrefixed(out, link)
    writeLengthPrefixed(out, emoji)
    out.write(intToBytes(frames.size))
    for (frame in frames) {
      // Normalizing here makes "Photo" and "image" frames, and upper- and lower-case hashes,
      // encode to the same bytes.
      writeLengthPrefixed(out, normalizeMediaType(frame.type))
      writeLengthPrefixed(out, frame.sha256.lowercase())
    }
    return out.toByteArray()
  }
}
