/*
 * Shows a fixed document-pick error message as a toast through the view model.
 */
package app.ui.compose

import su.garrotec.viewmodel.GarrotecViewModel

internal suspend fun DocumentPickErrorToast(viewModel: GarrotecViewModel) {
    viewModel.setToast("Ошибка выбора документа")
}
