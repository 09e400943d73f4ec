package app.ui.compose

import su.garrotec.GarrotecApplication

/**
 * Отзыв инвайта через API приложения; возвращает результат вызова.
 */
class RevokeInviteCoroutine(
    private val app: GarrotecApplication,
    private val inviteId: String,
) {
    /**
     * Returns whatever inviteRevoke returns; exceptions propagate to the caller.
     */
    suspend fun run() = app.garrotecApi.inviteRevoke(inviteId, null)
}
