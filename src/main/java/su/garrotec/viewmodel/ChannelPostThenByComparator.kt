/*
 * Uses the wrapped comparator first and breaks its ties by postId.
 */
package su.garrotec.viewmodel

import kotlin.comparisons.compareValues

internal class ChannelPostThenByComparator<T>(private val baseComparator: Comparator<T>) : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val baseResult = baseComparator.compare(a, b)
        if (baseResult != 0) return baseResult
        // Reached only on a tie; both arguments must be ChannelPost.
        return compareValues((a as ChannelPost).postId, (b as ChannelPost).postId)
    }
}
