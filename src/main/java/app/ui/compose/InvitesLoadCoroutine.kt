/*
 * Wraps an invite call as a suspend function of a scope, so it can be handed to code that expects
 * one; the constructor fixes every argument in advance.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import app.invite.InviteStore
import kotlinx.coroutines.CoroutineScope
import su.garrotec.GarrotecApplication

class InvitesLoadCoroutine(
    val repository: InviteStore,
    val api: CoroutineScope,
    val loadingState: MutableState<Boolean>,
    val errorState: MutableState<String?>,
    val application: GarrotecApplication,
    val invitesState: MutableState<app.invite.Entry?>
) : suspend (CoroutineScope) -> Unit {
    /**
     * The incoming scope is ignored, and the call always uses the stored api scope and state
     * holders.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        AuthScreens.createInvite(repository, api, loadingState, errorState, application, invitesState)
    }
}
