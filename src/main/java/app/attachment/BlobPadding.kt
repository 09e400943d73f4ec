/*
 * Pads attachment plaintext to fixed size buckets and strips that padding again. The padded layout
 * is an 8-byte big-endian length prefix, then the plaintext, then a random tail. pad and unpad
 * both get their sizes from paddedSize, so unpad accepts only a buffer whose length equals the
 * size that the same scheme gives for its prefixed length.
 */
package app.attachment

import java.nio.ByteBuffer
import java.security.SecureRandom

/** Bucket-padding для вложений. */
object BlobPadding {
    /** 16 KB, 32 KB, 64 KB, 128 KB, 256 KB, 512 KB, 1 MB. */
    val BUCKET_SIZES = longArrayOf(16 * 1024, 32 * 1024, 64 * 1024, 128 * 1024, 256 * 1024, 512 * 1024, 1024 * 1024)

    private const val PREFIX_BYTES = Long.SIZE_BYTES  // 8
    val RANDOM = SecureRandom()

    /** Layout: [8-byte BE real_length][real bytes][random tail]. */
    fun pad(plaintext: ByteArray, scheme: PaddingBucket): ByteArray {
        // Example: 10 bytes give a total of 18, which fits the 16384 tier and leaves a 16366-byte
        // random tail.
        val totalSize = paddedSize(plaintext.size.toLong(), scheme)
            .let { require(it <= Int.MAX_VALUE) { "attachment_too_large_for_memory" }; it.toInt() }
        val out = ByteArray(totalSize)
        val lenBytes = plaintext.size.toLong().toByteArray()
        System.arraycopy(lenBytes, 0, out, 0, PREFIX_BYTES)
        System.arraycopy(plaintext, 0, out, PREFIX_BYTES, plaintext.size)
        if (totalSize > PREFIX_BYTES + plaintext.size) {
            val randomTailSize = totalSize - PREFIX_BYTES - plaintext.size
            val random = ByteArray(randomTailSize)
            try {
                RANDOM.nextBytes(random)
                System.arraycopy(random, 0, out, PREFIX_BYTES + plaintext.size, randomTailSize)
            } finally {
                // The temporary tail buffer is zeroed after copying, even if filling it throws.
                random.fill(0)
            }
        }
        return out
    }

    /** [padded] из [pad]. null если malformed (sanity-check НЕ гарантирует аутентичность). */
    fun unpad(padded: ByteArray, scheme: PaddingBucket): ByteArray? {
        if (padded.size < PREFIX_BYTES) return null
        val realLength = padded.readLength()
        if (realLength < 0) return null
        if (realLength > padded.size - PREFIX_BYTES) return null
        if (realLength > Int.MAX_VALUE) return null
        // paddedSize throws on negative input or overflow, and runCatching turns that into a null
        // result.
        val expectedTotal = runCatching { paddedSize(realLength, scheme) }.getOrNull()
        if (expectedTotal == null || expectedTotal != padded.size.toLong()) return null
        return padded.copyOfRange(PREFIX_BYTES, PREFIX_BYTES + realLength.toInt())
    }

    /** PAD_DENSITY: binSize = `highestOneBit(total - 1) / 8`. */
    fun paddedSize(plaintextLength: Long, scheme: PaddingBucket): Long {
        require(plaintextLength >= 0) { "negative_plaintext_size" }
        val total = Math.addExact(plaintextLength, PREFIX_BYTES.toLong())
        // Totals up to 1 MB take the smallest tier that fits; above that, the scheme decides.
        for (tier in BUCKET_SIZES) if (total <= tier) return tier
        return when (scheme) {
            // Rounds up to a whole megabyte, so a total of 1048577 becomes 2097152.
            PaddingBucket.PAD_1MB -> Math.multiplyExact(Math.floorDiv(total - 1, (1024 * 1024).toLong()) + 1, (1024 * 1024).toLong())
            PaddingBucket.PAD_DENSITY -> {
                // The bin size is an eighth of the highest power of two not above total - 1, so
                // overhead stays below an eighth of the total. For example, 1500000 gives a bin of
                // 131072 and a padded size of 1572864.
                val binSize = java.lang.Long.highestOneBit(total - 1) / 8
                Math.multiplyExact(Math.floorDiv(total - 1, binSize) + 1, binSize)
            }
        }
    }

    /**
     * The JVM name avoids a signature clash with readLength(bytes), which compiles to the same
     * parameter list.
     */
    @JvmName("readLengthPrefix")
    fun ByteArray.readLength(): Long = ByteBuffer.wrap(this, 0, PREFIX_BYTES).long

    /** The 8-byte big-endian length prefix read back from [bytes]. */
    fun readLength(bytes: ByteArray): Long = bytes.readLength()

    /** [length] as the 8-byte big-endian prefix that [pad] writes. */
    fun longToBytes(length: Long): ByteArray = length.toByteArray()

    fun Long.toByteArray(): ByteArray = ByteBuffer.allocate(PREFIX_BYTES).putLong(this).array()
}
