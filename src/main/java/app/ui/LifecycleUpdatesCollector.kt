/*
 * Keeps pollUpdates filling pendingState while the owner's lifecycle is at least CREATED, and
 * suspends until the owner is destroyed.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import su.garrotec.network.GarrotecAPI

suspend fun collectLifecycleUpdates(
    lifecycleOwner: LifecycleOwner,
    api: GarrotecAPI,
    pendingState: MutableState<List<Any?>>
) {
    // An owner that is already destroyed makes the call return at once.
    if (lifecycleOwner.lifecycle.currentState == Lifecycle.State.DESTROYED) return
    lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
        pollUpdates(api, pendingState)
    }
}
