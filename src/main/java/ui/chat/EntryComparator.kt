package ui.chat

import kotlin.comparisons.compareValues

/**
 * Kind 0 sorts by key match; any other kind expects target to be a kind-0 comparator and adds a
 * value tie-break.
 */
class EntryComparator(
    private val target: Any,
    private val kind: Int
) : Comparator<Map.Entry<*, *>> {
    override fun compare(left: Map.Entry<*, *>, right: Map.Entry<*, *>): Int {
        return when (kind) {
            // Entries whose key equals the target come first.
            0 -> compareValues(
                if (right.key == target) 1 else 0,
                if (left.key == target) 1 else 0
            )
            // Falls back to descending order of the entry values.
            else -> {
                val base = (target as EntryComparator).compare(left, right)
                // Values must be mutually comparable or null, or the cast comparison throws.
                if (base != 0) base else compareValues(right.value as Comparable<*>?, left.value as Comparable<*>?)
            }
        }
    }
}
