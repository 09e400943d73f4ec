package app.sync2

/**
 * The shared board: entries by id, last writer wins by stamp. A null value is a removed entry,
 * kept so that an older write cannot bring it back.
 */
class ValueStore {
    internal val entries = LinkedHashMap<String, Entry>()

    /** Stores [value] under [id] when [stamp] is newer than what the id holds; true when stored. */
    fun tryPut(id: String, value: String?, stamp: Stamp): Boolean {
        val old = entries[id]
        if (old != null && old.stamp >= stamp) return false
        entries[id] = Entry(value, stamp)
        return true
    }

    /** The live entries (id, value) in the order they were first written. */
    fun toPairs(): List<Pair<String, String>> =
        entries.mapNotNull { (id, slot) -> slot.value?.let { id to it } }
}
