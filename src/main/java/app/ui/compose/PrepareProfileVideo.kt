/*
 * Publishes the view model's prepared video result, or an empty string for a blank path.
 */
package app.ui.compose

import androidx.compose.runtime.ProduceStateScope
import su.garrotec.viewmodel.GarrotecViewModel

suspend fun ProduceStateScope<String>.PrepareProfileVideo(path: String, viewModel: GarrotecViewModel) {
    value = if (path.isBlank()) "" else viewModel.prepareProfileVideo(path)
}
