/*
 * Jumps to one search hit by passing its id and a one-based "found N/total" label to
 * scrollToMessage.
 */
package app.ui.compose

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message

private suspend fun CoroutineScope.messageSearchNavigation(
    message: Message,
    index: Int,
    total: Int,
    viewModel: GarrotecViewModel,
    listState: LazyListState,
    highlighted: MutableState<String?>,
    loading: MutableState<Boolean>
) {
    val target = message.id
    // The parentheses around index + 1 matter: without them, index 0 would be joined with 1 as
    // text, showing 01/5 instead of 1/5.
    scrollToMessage(viewModel, listState, highlighted, loading, target, "Найдено " + (index + 1) + "/" + total, false)
}
