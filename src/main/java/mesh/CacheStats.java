/*
 * Immutable value holding a count of people, a count of packets and a byte total, with equality,
 * hashing and a "Load(...)" text form that all use the three fields.
 */
package mesh;


public final class CacheStats {

    public final int people;
    public final int packets;
    public final long bytes;

    public CacheStats(int people, int packets, long bytes) {
        this.people = people;
        this.packets = packets;
        this.bytes = bytes;
    }

    /**
     * Equal only to another CacheStats whose people, packets and bytes all match; the class is
     * final, so no subclass can break this symmetry.
     */
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CacheStats)) {
            return false;
        }
        int people = ((CacheStats) o).people;
        return this.people == people && this.packets == ((CacheStats) o).packets &&
                this.bytes == ((CacheStats) o).bytes;
    }

    /**
     * Folds the fields with multiplier 31; for people 1, packets 2, bytes 3 the steps are 1*31=31,
     * then (31+2)*31=1023, then plus 3 gives 1026.
     */
    public final int hashCode() {
        int hash = Integer.hashCode(this.people) * 31;
        int result = (hash + Integer.hashCode(this.packets)) * 31;
        return Long.hashCode(bytes) + result;
    }

    public final String toString() {
        StringBuilder builder = new StringBuilder("Load(people=").append(this.people).append(", packets=")
                .append(this.packets).append(", bytes=");
        return builder.append(this.bytes).append(")").toString();
    }
}
