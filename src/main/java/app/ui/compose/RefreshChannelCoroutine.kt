/*
 * Passes each argument unchanged, in the same order, to createInvite and returns when that call
 * returns. Because it is a suspend function, it must be called from a coroutine.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import app.invite.InviteStore
import kotlinx.coroutines.CoroutineScope
import su.garrotec.GarrotecApplication

suspend fun refreshChannelCoroutine(
    api: InviteStore,
    coroutineScope: CoroutineScope,
    draft: MutableState<Boolean>,
    condition: MutableState<String?>,
    application: GarrotecApplication,
    error: MutableState<app.invite.Entry?>,
) {
    createInvite(api, coroutineScope, draft, condition, application, error)
}
