package su.garrotec.network

import java.io.IOException
import java.io.InputStream
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okio.BufferedSink

/**
 * [RequestBody] that streams from an InputStream opened once per
 * [writeTo] call — never buffers the whole body in memory.
 *
 * A non-positive [sizeBytes] means an unknown length, and [contentLength]
 * then reports `-1`.
 *
 * [onProgress] is reported in 256 KiB increments, on reaching [sizeBytes],
 * and once after EOF if anything is left unreported — not per read() call.
 */
class GarrotecAPIInputStreamRequestBodyClosure(
    private val mimeType: String,
    private val sizeBytes: Long,
    private val openInput: () -> InputStream?,
    private val onProgress: ((sentBytes: Long, totalBytes: Long) -> Unit)?,
) : RequestBody() {

    override fun contentType(): MediaType = mimeType.toMediaType()

    /**
     * OkHttp reads -1 as unknown length; zero is treated as unknown too.
     */
    override fun contentLength(): Long = sizeBytes.takeIf { it > 0 } ?: -1

    /**
     * The input is opened again on each call, so a retried request streams from the start.
     */
    override fun writeTo(sink: BufferedSink) {
        val buffer = ByteArray(64 * 1024)
        val stream = openInput() ?: throw IOException("Cannot open video input stream")
        var total = 0L
        var lastReported = 0L
        stream.use {
            while (true) {
                val read = it.read(buffer)
                if (read == -1) break
                sink.write(buffer, 0, read)
                total += read
                // With sizeBytes 1,000,000 and 64 KiB reads, a report comes at each 256 KiB step
                // and at every read once total reaches the size.
                if (
                    onProgress != null &&
                    (total - lastReported >= PROGRESS_REPORT_STEP_BYTES ||
                        (sizeBytes > 0 && total >= sizeBytes))
                ) {
                    onProgress(total, sizeBytes)
                    lastReported = total
                }
            }
        }
        // catch a final partial step the in-loop threshold never reached
        // (e.g. a 0/unknown-length body, or the last read left total just
        // short of another full step).
        if (onProgress != null && total != lastReported) {
            onProgress(total, sizeBytes)
        }
    }

    private companion object {
        /** 256 KiB — see the class-level KDoc. */
        const val PROGRESS_REPORT_STEP_BYTES = 256L * 1024
    }
}
