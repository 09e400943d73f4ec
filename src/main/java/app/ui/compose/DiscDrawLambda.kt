package app.ui.compose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager

/**
 * What runs once a music comment is sent: the field loses focus, the sending flag drops and the
 * text is cleared. [kind] is the compiled dispatcher's case (1, the only one called).
 */
class DiscDrawLambda(
    private val focusManager: FocusManager,
    private val sending: MutableState<Boolean>,
    private val text: MutableState<String>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        focusManager.clearFocus()
        sending.value = false
        text.value = ""
    }
}
