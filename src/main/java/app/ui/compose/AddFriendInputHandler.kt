package app.ui.compose

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import su.garrotec.GarrotecApplication
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * What the add-friend dialog's QR scanner (AddFriendDialogContent) does with a code it read: the
 * scanner closes ([scannerState]), the trimmed text (a public key or an invite link) goes into the
 * dialog's key field ([codeState]) and the field's error ([errorState]) is cleared, so the dialog
 * shows it ready to add. Nothing is read while the dialog is busy ([loadingState]).
 * Guessed in part: the caller also hands over the result and status states, the close action, the
 * scope, the application and the view model, which suggests the original went on to submit the
 * code; the dialog's submit action (ConditionalSubmitAction) is not written yet, so the user
 * confirms with the dialog's «Добавить» button.
 */
class AddFriendInputHandler(
    private val scannerState: MutableState<Boolean>,
    private val codeState: MutableState<String>,
    private val errorState: MutableState<String?>,
    private val loadingState: MutableState<Boolean>,
    private val resultState: MutableState<*>,
    private val statusState: MutableState<*>,
    private val onClose: () -> Unit,
    private val scope: CoroutineScope,
    private val application: GarrotecApplication,
    private val viewModel: GarrotecViewModel,
) : (String) -> Unit {
    override fun invoke(scanned: String) {
        scannerState.value = false
        if (loadingState.value) return
        codeState.value = scanned.trim()
        errorState.value = null
    }
}
