/*
 * Describes one participant by name and role, with me, typing and muted flags.
 */
package lios

data class Peer(
    val name: String,
    val me: Boolean,
    val typing: Boolean,
    val role: String,
    val muted: Boolean
)
