/*
 * Document block holding an id, text value, hint, line count and peers.
 */
package lios

data class Doc(
    val id: String,
    val value: String,
    val hint: String,
    val lines: Int,
    val peers: List<Peer>,
) : Block()
