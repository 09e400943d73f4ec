/*
 * Handles the keyboard's search action. When there are matches, it passes the shared list, index
 * and highlight states to MessageDialogs.moveSearchResult. It then always hides the keyboard.
 */
package app.ui.compose

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.CoroutineScope
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * Кнопка «Поиск» в IME — при наличии совпадений переходит к результату
 * через moveSearchResult и скрывает клавиатуру.
 */
class KeyboardSearchAction(
    val matchesSize: Int,
    val keyboard: SoftwareKeyboardController?,
    val viewModel: GarrotecViewModel,
    val scope: CoroutineScope,
    val resultIndex: MutableIntState,
    val listState: LazyListState,
    val highlightId: MutableState<Long?>,
    val highlightAt: MutableState<Long?>,
) : Function1<KeyboardActionScope, Unit> {

    override fun invoke(keyboardActionScope: KeyboardActionScope) {
        // matchesSize is fixed when the action is built, so this check uses that count until a new
        // action replaces this one.
        if (matchesSize > 0) {
            // Passes delta 0 together with the same resultIndex, highlight and scope states the
            // screen uses.
            MessageDialogs.moveSearchResult(
                delta = 0,
                listState = listState,
                resultIndex = resultIndex,
                highlightId = highlightId,
                highlightAt = highlightAt,
                scope = scope,
                viewModel = viewModel,
            )
        }
        // Runs on every search press, even with no matches; a null controller turns this into a
        // no-op.
        keyboard?.hide()
    }
}
