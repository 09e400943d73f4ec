package lios

/**
 * Collects fields into a set, so duplicate items are stored once.
 */
class FieldCollector {
    val entries = HashMap<String, String>()
    val fields = HashSet<Any?>()

    /** The last value seen of each field, by key (the entries). */
    val values: HashMap<String, String> get() = entries

    /** The keys marked edited since the last pass (the collected fields). */
    val dirty: HashSet<Any?> get() = fields

    /**
     * Only addFields is synchronized; entries and direct use of fields are not guarded.
     */
    @Synchronized
    fun addFields(items: Collection<Any?>) { fields.addAll(items) }
}
