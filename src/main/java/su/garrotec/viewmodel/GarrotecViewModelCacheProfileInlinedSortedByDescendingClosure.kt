/*
 * Orders pairs by their Long second value, largest first; the constructor's Int argument is
 * ignored.
 */
package su.garrotec.viewmodel

import kotlin.comparisons.compareValues
import kotlin.Pair

class GarrotecViewModelCacheProfileInlinedSortedByDescendingClosure<T>() : Comparator<Pair<T, Long>> {
    @Suppress("UNUSED_PARAMETER")
    constructor(variant: Int) : this()

    override fun compare(a: Pair<T, Long>, b: Pair<T, Long>): Int = compareValues(b.second, a.second)
}
