/*
 * Holds a replica's name and presence string plus a numeric presenceAt; toString prints the fields
 * in a different order.
 */
package app.sync2

data class Peer(
    val replica: String,
    val presenceAt: Long,
    val name: String,
    val presence: String,
) {
    override fun toString(): String =
        "Peer(replica=$replica, name=$name, presence=$presence, presenceAt=$presenceAt)"
}
