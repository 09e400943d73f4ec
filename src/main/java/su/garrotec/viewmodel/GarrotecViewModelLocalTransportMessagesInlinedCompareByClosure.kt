/*
 * Orders messages ascending by localTransportTs, mapping zero or negative stamps to Long.MIN_VALUE
 * so they sort before stamped ones.
 */
package su.garrotec.viewmodel

// Сообщения без localTransportTs (<= 0) идут первыми.
class GarrotecViewModelLocalTransportMessagesInlinedCompareByClosure<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val first = a as Message
        val second = b as Message
        // For example, stamps 5, 0, 3 sort as 0, 3, 5.
        return compareValues(
            if (first.localTransportTs > 0L) first.localTransportTs else Long.MIN_VALUE,
            if (second.localTransportTs > 0L) second.localTransportTs else Long.MIN_VALUE,
        )
    }
}
