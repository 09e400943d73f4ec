package app.ui.compose

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message

/**
 * The pinned strip's tap (ChatScreenContent7): the list scrolls to the [pinned] message and
 * [highlighted] takes its id, so that its row lights up. A pinned message that is not loaded
 * leaves the list where it is. [offset] is the strip's offset state the chat screen hands over.
 */
class PinnedMessageClick(
    private val scope: CoroutineScope,
    private val pinned: Message,
    private val viewModel: GarrotecViewModel,
    private val listState: LazyListState,
    private val offset: MutableState<*>,
    private val highlighted: MutableState<*>,
    private val kind: Int,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        scope.launch {
            scrollToChatMessage(viewModel, listState, pinned.id, "", true, {}) { (highlighted as MutableState<Any?>).value = pinned.id }
        }
    }
}
