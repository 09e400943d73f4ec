/*
 * Suspends while the view model reports the recovery-codes status, copying whatever it reports
 * into the given state for Compose to read.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.recoveryCodesStatus

suspend fun recoveryCodesStatus(
    viewModel: GarrotecViewModel,
    status: MutableState<Any?>,
) {
    viewModel.recoveryCodesStatus { status.value = it }
}
