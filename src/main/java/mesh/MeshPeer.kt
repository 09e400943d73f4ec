/*
 * Records a known peer's keys, its transport and when it was last seen, which defaults to
 * construction time.
 */
package mesh

data class MeshPeer(
    val publicKey: String,
    val cryptoPublicKey: String,
    val transport: String,
    val lastSeenAt: Long = System.currentTimeMillis()
)
