/*
 * Turns (time, bytes done) samples from a transfer of known size into a smoothed rate and an
 * estimate of seconds left. The first call only records a starting point. Later calls at least 250
 * ms apart update an exponential average, and calls in between return the cached reading.
 */
package app.link;

import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;

public final class SpeedEstimator {
    public final long totalBytes;
    public long lastTimeMs;
    public long lastBytes;
    public double speed;
    public long elapsedMs;
    public ReadingSpeed reading;

    public SpeedEstimator(long totalBytes) {
        this.totalBytes = totalBytes;
        // A value of -1 means no sample has been taken yet, so the first update calls reset.
        this.lastTimeMs = -1;
        this.reading = new ReadingSpeed(0, -1);
    }

    public final void reset(long time, long bytes) {
        this.lastTimeMs = time;
        this.lastBytes = bytes;
        this.speed = 0.0;
        this.elapsedMs = 0;
        this.reading = new ReadingSpeed(0, -1);
    }

    public final ReadingSpeed update(long now, long bytes) {
        if (this.lastTimeMs < 0) {
            reset(now, bytes);
            return this.reading;
        } else if (bytes >= this.totalBytes && this.totalBytes > 0) {
            // At or past a positive total, keeps the last rate and reports 0 seconds left without
            // recording a new sample.
            this.reading = new ReadingSpeed(this.reading.bytesPerSecond, 0);
            return this.reading;
        } else {
            long elapsed = now - this.lastTimeMs;
            if (elapsed < 250) {
                return this.reading;
            }
            double instant = ((double) RangesKt.coerceAtLeast(bytes - this.lastBytes, (long) 0)) * 1000.0d / ((double) elapsed);
            // Экспоненциальное сглаживание с постоянной времени 2 с.
            double alpha = 1.0d - Math.exp((-((double) elapsed)) / 2000.0d);
            // The first measured interval takes the instant rate as it is. For example, a sample
            // 500 ms later gives alpha = 1 - e^-0.25 ≈ 0.22, which moves the rate 22% toward the
            // new instant value.
            double value = this.elapsedMs == 0 ? instant : this.speed + (instant - this.speed) * alpha;
            this.speed = value;
            this.lastTimeMs = now;
            this.lastBytes = bytes;
            this.elapsedMs += elapsed;
            long eta;
            // The estimate stays -1 until a full second has been measured and while the rate is
            // under 1 byte per second.
            if (this.elapsedMs < 1000 || value < 1.0d) {
                eta = -1;
            } else {
                eta = MathKt.roundToLong(((double) RangesKt.coerceAtLeast(this.totalBytes - bytes, (long) 0)) / this.speed);
            }
            this.reading = new ReadingSpeed(MathKt.roundToLong(this.speed), eta);
            return this.reading;
        }
    }
}
