/*
 * Sets the view model's toast text to the detected file's title and short name.
 */
package app.ui.compose

import su.garrotec.viewmodel.GarrotecViewModel

fun FileDetectedToast(
    viewModel: GarrotecViewModel,
    fileInfo: DocVisualInfo
) {
    viewModel.toast = "Определён файл: ${fileInfo.title} (${fileInfo.shortName})"
}
