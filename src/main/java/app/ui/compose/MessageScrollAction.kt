package app.ui.compose

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message

/**
 * The music mini player's «open message»: scrolls the chat's list to [message] in [scope],
 * [highlighted] getting its id and [loading] up while it scrolls (kind 0).
 */
class MessageScrollAction(
    val scope: CoroutineScope,
    val message: Message,
    val viewModel: GarrotecViewModel,
    val listState: LazyListState,
    val highlighted: MutableState<String?>,
    val loading: MutableState<Boolean>,
    val kind: Int,
) : () -> Unit {
    override fun invoke() {
        scope.launch { scrollToMessage(viewModel, listState, highlighted, loading, message.id, "", true) }
    }
}
