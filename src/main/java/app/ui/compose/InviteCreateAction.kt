/*
 * Suspending extension that forwards an invite request to the application's API, passing the
 * token's tokenHashB64 value rather than the token itself.
 */
package app.ui.compose

import app.invite.Generated as GeneratedToken
import kotlinx.coroutines.CoroutineScope
import su.garrotec.GarrotecApplication

suspend fun CoroutineScope.inviteCreateAction(application: GarrotecApplication, channel: GeneratedToken, userId: Long?, maxUses: Int, note: String) =
    application.garrotecApi.inviteCreate(channel.tokenHashB64, userId, maxUses, note)
