/*
 * Marks the pending launch as not consumed, then starts LoadProfileBlock with the given states on
 * Dispatchers.IO inside scope and returns without waiting.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import su.garrotec.viewmodel.GarrotecViewModel

internal fun ShareLaunchAction(
    pendingLaunchConsumed: MutableState<Boolean>,
    scope: CoroutineScope,
    viewModel: GarrotecViewModel,
    callbackId: MutableState<String>,
    actionToken: MutableState<String>,
    loading: MutableState<Boolean>,
    deliveredStatus: MutableState<Boolean>,
) {
    // The flag is reset synchronously on the caller's thread, before the coroutine starts running.
    pendingLaunchConsumed.value = false
    scope.launch(Dispatchers.IO) {
        LoadProfileBlock(
            viewModel = viewModel,
            callbackId = callbackId,
            actionToken = actionToken,
            loading = loading,
            deliveredStatus = deliveredStatus,
        ).invoke()
    }
}
