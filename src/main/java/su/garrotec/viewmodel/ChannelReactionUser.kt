/*
 * Immutable pair of user key and display name, both defaulting to empty strings.
 */
package su.garrotec.viewmodel

data class ChannelReactionUser(
    val userPk: String = "",
    val displayName: String = "",
)
