package app.ui.compose

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * The recovery codes dialog's generate button (DialogButtonLambda2 kind 1): marks [busy], clears
 * [error] and has the view model make and upload new codes (createRecoveryCodes); the codes go to
 * [codes] (CodesUpdater) and [onGenerated] runs, or the error shows. [confirmed] is cleared for the new codes.
 * [hasRemaining] tells that codes were left (the new ones make them inactive).
 */
@Suppress("UNCHECKED_CAST")
class RecoveryCodesConfirmAction(
    val hasRemaining: Boolean,
    val viewModel: GarrotecViewModel,
    val error: MutableState<*>,
    val busy: MutableState<*>,
    val confirmed: MutableState<*>,
    val onGenerated: () -> Unit,
    val codes: MutableState<*>,
) : () -> Unit {
    override fun invoke() {
        (busy as MutableState<Boolean>).value = true
        (error as MutableState<String>).value = ""
        viewModel.createRecoveryCodes { list, message ->
            busy.value = false
            if (list != null) {
                (confirmed as MutableState<Boolean>).value = false
                viewModel.viewModelScope.launch {
                    CodesUpdater(list, codes as MutableState<List<String>?>)
                    onGenerated()
                }
            } else {
                error.value = message.orEmpty()
            }
        }
    }
}
