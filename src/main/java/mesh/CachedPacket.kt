/*
 * Pairs a carried packet with the size counted against cache budgets.
 */
package mesh

internal class CachedPacket(
    val packet: MeshPacket,
    val size: Int
)
