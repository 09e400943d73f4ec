package app.ui.compose

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * Scrolls the open chat's list to the message [messageId] (its item is one past its index in
 * `messages`: the list has one leading item). [setBusy] is raised for the time of the scroll,
 * [onShown] runs once the message is in view, and a non-empty [notice] is shown as a toast.
 * [animate] picks a smooth scroll over a jump. Returns false when the message is not loaded.
 */
internal suspend fun scrollToChatMessage(
    viewModel: GarrotecViewModel,
    listState: LazyListState,
    messageId: String,
    notice: String,
    animate: Boolean,
    setBusy: (Boolean) -> Unit,
    onShown: () -> Unit,
): Boolean {
    if (messageId.isEmpty()) return false
    val index = viewModel.messages.indexOfFirst { it.id == messageId }
    if (index < 0) return false
    setBusy(true)
    try {
        if (animate) listState.animateScrollToItem(index + 1) else listState.scrollToItem(index + 1)
    } finally {
        setBusy(false)
    }
    onShown()
    if (notice.isNotEmpty()) viewModel.setToast(notice)
    return true
}

/** [scrollToChatMessage] for the search bar: [highlighted] gets the id, [loading] is up while scrolling. */
suspend fun scrollToMessage(
    viewModel: GarrotecViewModel,
    listState: LazyListState,
    highlighted: MutableState<String?>,
    loading: MutableState<Boolean>,
    messageId: String,
    notice: String,
    animate: Boolean,
): Boolean = scrollToChatMessage(viewModel, listState, messageId, notice, animate,
    { loading.value = it }, { highlighted.value = messageId })
