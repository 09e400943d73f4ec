/*
 * Decodes audio with a started MediaCodec fed by a MediaExtractor and reduces it to 42 loudness
 * levels for drawing. Each pass feeds at most one input buffer and drains at most one output
 * buffer. The loop ends at output end of stream or after 4 seconds of wall-clock time. Each output
 * buffer adds squared samples to a time bucket, and per-bucket RMS is then scaled against the
 * loudest bucket.
 */
package app.media2

import android.media.MediaCodec
import android.media.MediaExtractor
import java.nio.ByteOrder
import kotlin.math.abs
import kotlin.math.sqrt

object WaveformExtractor {
    /** Extrait la forme d'onde au niveau des échantillons */
    fun extractWaveform(extractor: MediaExtractor, codec: MediaCodec, durationUs: Long): List<Int> {
        val buckets = 42; val amplitudes = DoubleArray(buckets); val counts = LongArray(buckets)
        // The 4-second deadline caps the work, so a slow decode returns early and the unreached
        // buckets count as zero.
        val info = MediaCodec.BufferInfo();  var eos = false;  var inputEos = false;  var idx = 0;  val deadline = System.currentTimeMillis() + 4_000L
        while (!eos && System.currentTimeMillis() < deadline) {
            // A negative sample size means the input has run out. An empty END_OF_STREAM buffer is
            // queued once, and inputEos stops any further input.
            if (!inputEos) codec.dequeueInputBuffer(5_000L).let { if (it >= 0) { val buf = codec.getInputBuffer(it)!!; val sz = extractor.readSampleData(buf, 0); if (sz < 0) { codec.queueInputBuffer(it, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM); inputEos = true } else { codec.queueInputBuffer(it, 0, sz, extractor.sampleTime, 0); extractor.advance() } } }
            val oi = codec.dequeueOutputBuffer(info, 5_000L)
            if (oi >= 0) { val data = codec.getOutputBuffer(oi)
                // The bucket comes from the timestamp. For example, 5,000,000 µs of 10,000,000 µs
                // gives 0.5×42=21. Without a duration, every four non-empty buffers share a
                // bucket. Only every eighth 16-bit sample in native byte order is squared.
                if (data != null && info.size > 0) { val bucket = if (durationUs > 0) ((info.presentationTimeUs.toDouble() / durationUs) * buckets).toInt().coerceIn(0, buckets - 1) else (idx / 4).coerceIn(0, buckets - 1);  val samples = data.order(ByteOrder.nativeOrder()).asShortBuffer();  var localSum = 0.0;  var localCount = 0;  var i = 0;  while (i < samples.limit()) { val v = samples.get(i).toDouble();  localSum += v * v;  localCount++; i += 8 };  if (localCount > 0) { amplitudes[bucket] += localSum;  counts[bucket] += localCount.toLong() };  idx++ }
                codec.releaseOutputBuffer(oi, false);  if ((info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) eos = true }
        };  val rms = DoubleArray(buckets) { i -> if (counts[i] == 0L) 0.0 else sqrt(amplitudes[i] / counts[i]) };  val maxRms = rms.maxOrNull() ?: 0.0
        // Each level is 8 + 92×rms/max: the loudest bucket gives 100, half of the maximum gives
        // 54, and an empty bucket gives 8. All-silent audio returns an empty list.
        if (maxRms <= 0.0) return emptyList();  return rms.map { ((abs(it) / maxRms) * 92 + 8).toInt().coerceIn(0, 100) }
    }
}
