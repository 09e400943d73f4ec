/*
 * Delegates to the view model's loadProfilePoster extension for the given user id and returns its
 * result.
 */
package app.ui.compose

import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.loadProfilePoster

suspend fun ProfilePosterLoader(viewModel: GarrotecViewModel, userId: String) =
    viewModel.loadProfilePoster(userId)
