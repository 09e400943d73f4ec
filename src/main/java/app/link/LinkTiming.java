/*
 * Carries fixed link timing values with no fields: every instance equals every other, the hash
 * comes from the same constants, and the text form lists the ping, silence, resume, handshake,
 * pairing and confirm times in milliseconds.
 */
package app.link;

public final class LinkTiming {
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LinkTiming)) {
            return false;
        }
        ((LinkTiming) other).getClass();
        return true;
    }

    public final int hashCode() {
        return Long.hashCode(120000L) + ((((Long.hashCode(5000L) * 31 + Long.hashCode(30000L)) * 31
                + Long.hashCode(300000L)) * 31 + Long.hashCode(10000L)) * 31 + Long.hashCode(300000L)) * 31;
    }

    public final String toString() {
        return "LinkTiming(pingIntervalMs=5000, silenceLimitMs=30000, resumeWindowMs=300000, handshakeTimeoutMs=10000, pairingLifetimeMs=300000, confirmTimeoutMs=120000)";
    }
}
