/*
 * An immutable value that pairs a millisecond timestamp with a mine flag, with equality and
 * hashing over both fields.
 */
package ui.chat;

public final class TimeMark {
    public final long atMillis;
    public final boolean mine;

    public TimeMark(long atMillis, boolean mine) {
        this.atMillis = atMillis;
        this.mine = mine;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TimeMark)) {
            return false;
        }
        TimeMark timeMark = (TimeMark) obj;
        return this.atMillis == timeMark.atMillis && this.mine == timeMark.mine;
    }

    public final int hashCode() {
        // Computes hash(atMillis) * 31 + hash(mine) from the same two fields that equals compares,
        // so equal marks hash alike.
        return Boolean.hashCode(this.mine) + (Long.hashCode(this.atMillis) * 31);
    }

    public final String toString() {
        return "Mark(atMillis=" + this.atMillis + ", mine=" + this.mine + ")";
    }
}
