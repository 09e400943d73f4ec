/*
 * Runs as a suspending effect that waits 120 ms, then animates the message list toward a position
 * past the last message.
 */
package app.ui.compose

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import su.garrotec.viewmodel.GarrotecViewModel

class ScrollToLastMessageEffect(
    val listState: LazyListState,
    val viewModel: GarrotecViewModel,
) : suspend (CoroutineScope) -> Unit   {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        delay(120L)
        // With 10 messages the target index is 11. runCatching swallows any exception from the
        // scroll, so the effect ends quietly.
        runCatching { listState.animateScrollToItem(viewModel.messages.size + 1) }
    }
}
