/*
 * Marks user details as loading and asks the view model for a user's profile. The result goes to a
 * state updater that holds both the details state and the loading state.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import app.ui.StateUpdateAction
import su.garrotec.viewmodel.GarrotecViewModel

internal fun userProfileCoroutine(
    viewModel: GarrotecViewModel,
    userId: String,
    userDetailsLoading: MutableState<Boolean>,
    userDetails: MutableState<Any?>,
) {
    // The flag is set before the request, so it already reads true if the callback fires at once.
    userDetailsLoading.value = true
    viewModel.loadUserProfile(userId) { StateUpdateAction(16, userDetails, userDetailsLoading as MutableState<Any?>)(it) }
}
