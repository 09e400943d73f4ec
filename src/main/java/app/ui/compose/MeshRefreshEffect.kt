/*
 * Loads the profile and streams off the main thread into caller-owned state, then triggers a mesh
 * refresh and, if logged in, loading of the user's own profile.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import su.garrotec.viewmodel.GarrotecViewModel

private fun MeshRefreshEffect(
    vm: GarrotecViewModel,
    scope: CoroutineScope,
    userProfile: MutableState<Any?>,
    streams: MutableState<Any?>,
    loading: MutableState<Boolean>,
    error: MutableState<Any?>
) {
    val d = Dimens.spacing
    // The launch is not awaited: the calls below run at once, and loading clears only after both
    // fetches return.
    scope.launch(Dispatchers.IO) {
        userProfile.value = vm.getUserProfile()
        streams.value = vm.getUserStreams()
        loading.value = false
        error.value = vm.lastError
    }
    vm.refreshMeshStatus()
    if (vm.isLoggedIn) vm.loadMyProfile()
}
