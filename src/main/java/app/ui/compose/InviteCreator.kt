package app.ui.compose

import app.invite.GeneratedToken
import su.garrotec.GarrotecApplication

/**
 * Passes 1 and null for the last two arguments.
 */
internal suspend fun InviteCreator(
    app: GarrotecApplication,
    invitePayload: GeneratedToken,
    ttl: Long
) = app.getGarrotecApi().inviteCreate(invitePayload.tokenHash, ttl, 1, null)
