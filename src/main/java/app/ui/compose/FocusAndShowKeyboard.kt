/*
 * Waits 120 ms, requests focus on the requester, then shows the soft keyboard if a controller
 * exists.
 */
package app.ui.compose

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.delay

suspend fun FocusAndShowKeyboard(
    focusRequester: FocusRequester,
    keyboardController: SoftwareKeyboardController?
) {
    delay(120)
    focusRequester.requestFocus()
    keyboardController?.show()
}
