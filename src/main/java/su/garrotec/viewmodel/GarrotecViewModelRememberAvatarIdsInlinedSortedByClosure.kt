package su.garrotec.viewmodel

import java.util.Comparator
import kotlin.comparisons.compareValues

// Orders remembered avatar id entries by their owner key.
class GarrotecViewModelRememberAvatarIdsInlinedSortedByClosure<T> : Comparator<Map.Entry<String?, T>> {
    /**
     * A null key sorts before any non-null key, since compareValues treats null as smallest.
     */
    override fun compare(o1: Map.Entry<String?, T>, o2: Map.Entry<String?, T>) = compareValues(o1.key, o2.key)
}
