package app.emoji2

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Writes a mono 44.1kHz 16-bit PCM buffer to a WAV file.
 */
object WavWriter {

    /**
     * Writes `pcm` as mono 44.1kHz 16-bit PCM into `target`. Written to
     * `*.tmp` first and then renamed onto `target`.
     */
    fun writeWav(target: File, pcm: ShortArray) {
        // The temp file sits in the same directory, so the rename stays on one filesystem.
        val tmp = File(target.parentFile, target.name + ".tmp")
        BufferedOutputStream(FileOutputStream(tmp)).use { os ->
            val sampleRate = 44100
            val channels = 1
            val bitsPerSample = 16
            val byteRate = sampleRate * channels * bitsPerSample / 8
            val blockAlign = channels * bitsPerSample / 8
            // Each 16-bit sample takes two bytes, so 44100 samples give 88200 data bytes.
            val pcmBytes = pcm.size * 2
            val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
            header.put("RIFF".toByteArray())
            // The RIFF size counts everything after this field: the other 36 header bytes plus the
            // data.
            header.putInt(36 + pcmBytes)
            header.put("WAVE".toByteArray())
            header.put("fmt ".toByteArray())
            header.putInt(16)
            // Format code 1 means uncompressed PCM.
            header.putShort(1)
            header.putShort(channels.toShort())
            header.putInt(sampleRate)
            header.putInt(byteRate)
            header.putShort(blockAlign.toShort())
            header.putShort(bitsPerSample.toShort())
            header.put("data".toByteArray())
            header.putInt(pcmBytes)
            os.write(header.array())
            // The whole body is built in memory so it can be written in one call in little-endian
            // order.
            val bodyBuf = ByteBuffer.allocate(pcmBytes).order(ByteOrder.LITTLE_ENDIAN)
            for (s in pcm) bodyBuf.putShort(s)
            os.write(bodyBuf.array())
        }
        // Deleting first lets renameTo succeed on platforms where it will not overwrite; a
        // renameTo failure is reported as an IOException.
        if (target.isFile) target.delete()
        if (!tmp.renameTo(target)) throw IOException("Could not rename $tmp to $target")
    }
}
