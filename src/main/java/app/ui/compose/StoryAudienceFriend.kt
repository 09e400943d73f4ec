/*
 * Holds a friend's public key, display name and whether an E2EE key exists.
 */
package app.ui.compose

data class StoryAudienceFriend(val publicKey: String, val name: String, val hasE2eeKey: Boolean)
