/*
 * Adapts loadInvites to a suspend function of CoroutineScope, so it can be passed wherever a
 * coroutine block is expected.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import su.garrotec.GarrotecApplication

class LoadStateCoroutine(
    val loading: MutableState<Boolean>,
    val error: MutableState<String?>,
    val application: GarrotecApplication,
    val pendingState: MutableState<Boolean>,
    val resultState: MutableState<List<InviteRow>>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The scope argument is ignored, and all five states are passed on in constructor order.
        loadInvites(loading, error, application, pendingState, resultState)
    }
}
