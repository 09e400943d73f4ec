/*
 * Pairs a set of seen frame indices with a total, and compares, hashes and prints instances by
 * those two values.
 */
package app.sorting

class SeenState(
    val total: Int,
    val frames: Set<Int>,
) {

    /** Number of frames whose index lies in 0 until total. */
    fun countFramesInRange(): Int =
        frames.count { it in 0 until total }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SeenState) return false
        if (frames != other.frames) return false
        return total == other.total
    }

    /**
     * Combines the same two fields that equals compares, so equal states always share a hash.
     */
    override fun hashCode(): Int = frames.hashCode() * 31 + total.hashCode()

    override fun toString(): String = "Seen(frames=$frames, total=$total)"
}
