/*
 * Stateless type whose limit values exist only as constants in its hash and text form; all
 * instances are equal to each other.
 */
package mesh;

public final class Limits {

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Limits)) {
            return false;
        }
        return true;
    }

    // constant hashcode calculation
    public final int hashCode() {
        // The four constants match the values in toString, so every instance gets the same hash,
        // as equals requires.
        int result = (
                (Long.hashCode(86400000L) * 31 + Integer.hashCode(4096)) * 31 + Long.hashCode(16777216L)) * 31;
        return Integer.hashCode(2048) + result;
    }

    public final String toString() {
        return "Limits(maxAgeMs=86400000, maxPackets=4096, maxBytes=16777216, maxChainPackets=2048)";
    }
}
