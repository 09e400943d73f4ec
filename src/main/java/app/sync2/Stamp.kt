package app.sync2

/**
 * A Lamport stamp of a shared edit: the replica's counter and its hex id. Stamps order by counter,
 * then by replica, so every replica orders concurrent edits alike. key() is "counter.replica", the
 * form VersionParser reads back; the empty stamp is "0.".
 */
data class Stamp(val clock: Long, val replica: String) : Comparable<Stamp> {

    override fun compareTo(other: Stamp): Int {
        val byClock = clock.compareTo(other.clock)
        return if (byClock != 0) byClock else replica.compareTo(other.replica)
    }

    fun key(): String = "$clock.$replica"

    fun toKey(): String = key()

    companion object {
        val EMPTY = Stamp(0L, "")

        /** A replica id: lowercase hex, as SyncSession makes it. */
        val HEX_PATTERN = Regex("[0-9a-f]+")
    }
}
