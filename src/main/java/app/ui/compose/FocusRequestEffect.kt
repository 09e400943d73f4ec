/*
 * Suspend action that, once the view model's focus nonce is positive, waits 180 ms, requests focus
 * and shows the keyboard if a controller exists.
 */
package app.ui.compose

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import su.garrotec.viewmodel.GarrotecViewModel

class FocusRequestEffect(
    private val viewModel: GarrotecViewModel,
    private val focusRequester: FocusRequester,
    private val keyboardController: SoftwareKeyboardController?
) {
    suspend operator fun invoke() {
        // A nonce of zero or less means no request.
        if (viewModel.composerFocusRequestNonce <= 0L) return
        kotlinx.coroutines.delay(180)
        focusRequester.requestFocus()
        keyboardController?.show()
    }
}
