/*
 * Immutable record of one channel member; joinedAt defaults to 0.0 when omitted.
 */
package su.garrotec.viewmodel

data class ChannelMember(
    val userPk: String,
    val username: String,
    val role: String,
    val joinedAt: Double = 0.0,
)
