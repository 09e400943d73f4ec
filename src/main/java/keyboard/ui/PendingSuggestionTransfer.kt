/*
 * Moves a requested input mode into the target once and clears the request. Nothing happens while
 * no request is set.
 */
package keyboard.ui

import androidx.compose.runtime.MutableState

internal fun transferPendingSuggestion(
    viewModel: KeyboardController,
    target: MutableState<InputMode?>
) {
    viewModel.requestedMode.value?.let {
        target.value = it
        viewModel.requestedMode.value = null
    }
}
