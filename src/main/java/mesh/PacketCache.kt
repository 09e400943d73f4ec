/*
 * Holds packets relayed for other recipients, keyed by recipient and then by packet id in
 * insertion order. accept filters and deduplicates a packet, inserts it and runs evict, which
 * drops day-old entries and then trims oldest-first to a 16 MiB size total and 4096 entries.
 * Methods either lock themselves or expect the caller to hold lock.
 */
package mesh

internal class PacketCache(
    private val limits: Limits = Limits(),
    private val now: () -> Long = System::currentTimeMillis
) {
    private val byPeer = linkedMapOf<String, LinkedHashMap<String, CachedPacket>>()
    val lock = Any()

    /**
     * Returns true only if the packet is stored and still present after eviction; packets with a
     * blank recipient, to or from this node, with ttl of zero or less, over a day old, duplicated,
     * or bound for a full bucket are refused.
     */
    fun accept(packet: MeshPacket, myPk: String): Boolean {
        if (packet.toPk.isBlank()) return false
        if (packet.toPk == myPk || packet.fromPk == myPk || packet.ttl <= 0) return false
        if (now() - packet.createdAt > 86_400_000L) return false
        synchronized(lock) {
            val bucket = byPeer.getOrPut(packet.toPk) { linkedMapOf() }
            if (packet.id in bucket) return false
            // Caps each recipient at 2048 packets, apart from the global 4096-entry limit.
            if (bucket.size >= 2048) return false
            bucket[packet.id] = CachedPacket(packet, packet.ciphertext.length)
            evict()
            // Eviction may remove the new packet itself, e.g. when the byte total exceeds
            // 16,777,216 and it is the oldest ACCEPTED entry, so presence is checked again.
            return byPeer[packet.toPk]?.containsKey(packet.id) == true
        }
    }

    /** The packets carried for each recipient, by id; read and changed only under [lock]. */
    val packetsByPeer: LinkedHashMap<String, LinkedHashMap<String, CachedPacket>> get() = byPeer

    /** Takes [packet] in for relay (see accept); whether it is now carried. */
    fun store(packet: MeshPacket, myPk: String): Boolean = accept(packet, myPk)

    /** Every packet still waiting for its recipient; call under [lock]. */
    fun pendingEntries(): List<CachedPacket> = byPeer.values.flatMap { it.values }

    fun packetsFor(peerPk: String): List<MeshPacket> =
        synchronized(lock) { byPeer[peerPk]?.values?.map { it.packet }.orEmpty() }

    fun stats(): CacheStats = synchronized(lock) {
        CacheStats(
            byPeer.size,
            byPeer.values.sumOf { it.size },
            byPeer.values.sumOf { bucket -> bucket.values.sumOf { it.size.toLong() } }
        )
    }

    fun peerKeys(): List<String> = synchronized(lock) { byPeer.keys.toList() }

    // Drops packets older than a day, then the oldest ones until the byte and entry budgets fit.
    private fun evict(): List<String> {
        val removed = mutableListOf<String>()
        val expire = now() - 86_400_000L
        // Expired entries are removed through the iterator, and buckets left empty are dropped
        // from the map.
        byPeer.entries.removeAll { (_, bucket) ->
            val iterator = bucket.entries.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (item.value.packet.createdAt < expire) {
                    removed += item.key
                    iterator.remove()
                }
            }
            bucket.isEmpty()
        }
        while (byPeer.values.sumOf { bucket -> bucket.values.sumOf { it.size.toLong() } } > 16_777_216L) {
            // Sheds ACCEPTED packets before any PENDING_RECIPIENT one; stops if neither remains.
            val oldest = oldestAccepted() ?: oldestPending() ?: break
            removed += oldest
            removeEverywhere(oldest)
        }
        while (byPeer.values.sumOf { it.size } > 4096) {
            // Only ACCEPTED packets are removed by this trim, so the total can stay above 4096
            // when the rest are pending.
            val oldest = oldestAccepted() ?: break
            removed += oldest
            removeEverywhere(oldest)
        }
        return removed
    }

    private fun oldestAccepted(): String? = byPeer.values.asSequence()
        .flatMap { it.values.asSequence() }
        .filter { it.packet.state == MeshPacketState.ACCEPTED }
        .minByOrNull { it.packet.createdAt }
        ?.packet
        ?.id

    private fun oldestPending(): String? = byPeer.values.asSequence()
        .flatMap { it.values.asSequence() }
        .filter { it.packet.state == MeshPacketState.PENDING_RECIPIENT }
        .minByOrNull { it.packet.createdAt }
        ?.packet
        ?.id

    /**
     * Removes the id from the first bucket holding it, dropping that bucket if it is left empty.
     */
    private fun removeEverywhere(id: String) {
        val iterator = byPeer.entries.iterator()
        while (iterator.hasNext()) {
            val bucket = iterator.next().value
            if (bucket.remove(id) != null) {
                if (bucket.isEmpty()) iterator.remove()
                return
            }
        }
    }
}
