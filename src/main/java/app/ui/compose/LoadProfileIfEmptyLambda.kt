/*
 * Loads the user's own profile when it has no avatar ids.
 */
package app.ui.compose

import su.garrotec.viewmodel.GarrotecViewModel

internal fun LoadProfileIfEmptyLambda(viewModel: GarrotecViewModel) {
    // Skips the call while profileLoading is true, so repeated calls do not start a second load.
    if (viewModel.myProfile.avatarIds.isEmpty() && !viewModel.profileLoading) {
        viewModel.loadMyProfile()
    }
}
