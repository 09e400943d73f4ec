/*
 * Presence event carrying a sender, a blob string and a timestamp.
 */
package su.garrotec.network2

import app.util.ProtocolEvent

data class PresenceUpdate(
    val from: String,
    val blob: String,
    val ts: Double,
) : ProtocolEvent()
