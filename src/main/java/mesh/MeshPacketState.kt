package mesh

/**
 * A carried packet's state in PacketCache: ACCEPTED packets are dropped first when the cache is
 * over budget, PENDING_RECIPIENT ones only after them.
 */
enum class MeshPacketState {
    ACCEPTED,
    PENDING_RECIPIENT
}
