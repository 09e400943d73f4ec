/*
 * Orders elements by ChannelPost createdAt; both arguments are cast, so each must be a
 * ChannelPost.
 */
package su.garrotec.viewmodel

import kotlin.comparisons.compareValues

internal class ChannelPostCreatedAtComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues((a as ChannelPost).createdAt, (b as ChannelPost).createdAt)
    }
}
