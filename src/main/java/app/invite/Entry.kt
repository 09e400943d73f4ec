package app.invite

/**
 * Last stored invite.
 *
 * @property token invite token.
 * @property inviteId id of the invite.
 * @property expiresAtSec expiry time in seconds.
 */
data class Entry(
    val token: String,
    val inviteId: String,
    val expiresAtSec: Long,
)
