/*
 * Revokes a given invite by its id through the application object as a suspend call. runCatching
 * drops any exception and the result is discarded, so a failure never reaches the caller.
 */
package app.ui.compose

import android.util.Log
import app.invite.Entry as InviteEntry
import su.garrotec.GarrotecApplication

class RevokeOldInviteCoroutine(
    private val app: GarrotecApplication,
    private val invite: InviteEntry,
    private val logTag: String,
) {
    suspend fun run() {
        // Ошибки отзыва старого инвайта игнорируются.
        runCatching {
            app.revokeInvite(invite.inviteId)
            // Logged only when revokeInvite returns without throwing.
            Log.d(logTag, "old invite revoke completed")
        }
    }
}
