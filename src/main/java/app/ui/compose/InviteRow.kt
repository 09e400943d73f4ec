/*
 * One invite's state: use counts and limit, expiry, revocation and optional label.
 */
package app.ui.compose

data class InviteRow(
    val id: String,
    val createdAt: Long,
    val expiresAtSec: Long,
    val maxUses: Int,
    val usedCount: Int,
    val revoked: Boolean,
    val label: String?,
    val lastUsedAt: Long,
)
