/*
 * Immutable value pairing a transfer rate in bytes per second with an estimate of seconds left;
 * equality and hash cover both fields. SpeedEstimator produces it, using -1 for an unknown
 * estimate and 0 once the total is reached.
 */
package app.link;

public final class ReadingSpeed {
    public final long bytesPerSecond;
    public final long etaSeconds;

    public ReadingSpeed(long bytesPerSecond, long etaSeconds) {
        this.bytesPerSecond = bytesPerSecond;
        this.etaSeconds = etaSeconds;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ReadingSpeed)) {
            return false;
        }
        ReadingSpeed readingSpeed = (ReadingSpeed) other;
        if (this.bytesPerSecond != readingSpeed.bytesPerSecond) {
            return false;
        }
        return this.etaSeconds == readingSpeed.etaSeconds;
    }

    public final int hashCode() {
        // Uses the usual 31-multiplier combination; for example, bytesPerSecond 2 and etaSeconds 5
        // give 2*31+5 = 67.
        return (Long.hashCode(this.bytesPerSecond) * 31) + Long.hashCode(this.etaSeconds);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Reading(bytesPerSecond=");
        sb.append(this.bytesPerSecond);
        sb.append(", etaSeconds=");
        return sb.append(this.etaSeconds).append(")").toString();
    }
}
