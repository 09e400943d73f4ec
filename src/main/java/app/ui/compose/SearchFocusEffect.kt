/*
 * Suspend effect that reacts to the chat search state. When search is off, it clears the query and
 * position; otherwise it focuses the search field and shows the keyboard.
 */
package app.ui.compose

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import su.garrotec.viewmodel.GarrotecViewModel

class SearchFocusEffect(
    val viewModel: GarrotecViewModel,
    val searchInputFocusRequester: FocusRequester,
    val keyboardController: SoftwareKeyboardController?,
    val searchText: MutableState<String>,
    val searchIndex: MutableIntState
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Clearing also runs searchInChat with an empty query and returns before the delay, so
        // focus is never requested while search is inactive.
        if (!viewModel.chatSearchActive) {
            searchText.value = ""
            searchIndex.intValue = 0
            viewModel.searchInChat("")
            return
        }
        // Short pause before focusing the search field
        delay(140)
        searchInputFocusRequester.requestFocus()
        keyboardController?.show()
    }
}
