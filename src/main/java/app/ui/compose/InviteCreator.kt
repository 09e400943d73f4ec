/*
 * Asks the application to create an invite from the token's Base64 hash and ttl, returning its
 * result.
 */
package app.ui.compose

import app.invite.Generated as GeneratedToken
import su.garrotec.GarrotecApplication

internal suspend fun InviteCreator(
    app: GarrotecApplication,
    invitePayload: GeneratedToken,
    ttl: Long
) = app.createInvite(invitePayload.tokenHashB64, ttl)
