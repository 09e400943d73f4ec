/*
 * Asks the view model to ensure trust for one target, and ignores targets that are empty or
 * contain only whitespace.
 */
package app.ui.compose

import su.garrotec.viewmodel.GarrotecViewModel

fun ensureTrustLambda(target: String, viewModel: GarrotecViewModel) {
    if (!target.isBlank()) viewModel.ensureTrust(listOf(target))
}
