/*
 * Orders elements by ChannelPost seq; both arguments are cast to ChannelPost before comparing.
 */
package su.garrotec.viewmodel

import kotlin.comparisons.compareValues

internal class ChannelPostSeqComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues((a as ChannelPost).seq, (b as ChannelPost).seq)
    }
}
