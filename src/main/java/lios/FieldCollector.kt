package lios

/**
 * Collects fields into a set, so duplicate items are stored once.
 */
class FieldCollector {
    val entries = HashMap<String, String>()
    val fields = HashSet<Any?>()

    /**
     * Only addFields is synchronized; entries and direct use of fields are not guarded.
     */
    @Synchronized
    fun addFields(items: Collection<Any?>) { fields.addAll(items) }
}
