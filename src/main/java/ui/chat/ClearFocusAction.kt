/*
 * Wraps a FocusManager as a no-argument callback that clears focus; every index value does the
 * same thing.
 */
package ui.chat

import androidx.compose.ui.focus.FocusManager

class ClearFocusAction(private val focusManager: FocusManager, private val index: Int) : () -> Unit {
    override fun invoke() {
        when (index) {
            0 -> focusManager.clearFocus()
            else -> focusManager.clearFocus()
        }
    }
}
