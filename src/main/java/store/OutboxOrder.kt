package store

/**
 * Orders pending updates with security updates first, as StoreRepository.pendingUpdates does;
 * ReferenceComparator breaks ties by the entry's name.
 */
class OutboxOrder : Comparator<Any> {
    override fun compare(o1: Any, o2: Any): Int =
        compareValues((o2 as PendingUpdate).securityUpdate, (o1 as PendingUpdate).securityUpdate)
}
