/*
 * A room member as rebuilt by RoomState's event replay.
 */
package app.sync2

data class LiveParticipant(
    val replica: String,
    val name: String,
    val role: ParticipantRole,
    val joined: Stamp,
    val muted: Boolean,
)
