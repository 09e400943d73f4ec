/*
 * Starts recovery-code creation on the view model with a type 0 CallbackFunction. When invoked,
 * that callback clears loading and fills the codes and counter or the error.
 */
package app.ui

import androidx.compose.runtime.MutableState
import su.garrotec.viewmodel.GarrotecViewModel

fun RecoveryCodesCoroutine(viewModel: GarrotecViewModel, codesState: MutableState<List<String>?>, loadingState: MutableState<Boolean>, countState: MutableState<Int>, errorState: MutableState<String?>) {
    val ivCallback = CallbackFunction(loadingState, codesState, countState, errorState)
    viewModel.createRecoveryCodes(ivCallback)
}
