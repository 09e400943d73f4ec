/*
 * Effect body that keeps a message list at its newest entry. If autoScroll is still false, it sets
 * the flag, waits a frame and jumps to the end. On later runs it follows growth only while the
 * user is near the bottom, and it stores the newest id in seenIds while keeping that set to at
 * most 256 entries.
 */
package app.ui.compose

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import kotlinx.coroutines.CoroutineScope
import su.garrotec.viewmodel.GarrotecViewModel

internal class ScrollToNewMessages(
    private val viewModel: GarrotecViewModel,
    private val listState: LazyListState,
    private val seenIds: SelectionState,
    private val autoScroll: MutableState<Boolean>,
    private val lastCount: MutableIntState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        val size = viewModel.messages.size
        if (size > 0) {
            if (autoScroll.value) {
                if (size > lastCount.intValue) {
                    val added = size - lastCount.intValue
                    val newest = viewModel.messages.last()
                    seenIds.query.value = newest.id

                    while (seenIds.selected.size > 256) seenIds.selected.remove(seenIds.selected.first())

                    // With a total of 50 items and a last visible index of 47, the list follows
                    // because 47 >= 47; at index 46 it does not.
                    val last = listState.layoutInfo.visibleItemsInfo.lastOrNull()
                    val idx = if (last != null) last.index else 0
                    val total = listState.layoutInfo.totalItemsCount
                    // Follow new messages only while the list is near its end
                    val shouldFollow = total == 0 || idx >= total - 3

                    if (shouldFollow) {
                        try {
                            // With lastCount 10 and size 14, added is 4 and the list jumps without
                            // animation; with size 12 it animates.
                            if (added > 3) listState.scrollToItem(size - 1)
                            else listState.animateScrollToItem(size - 1)
                        } catch (e: Exception) {
                            // scroll failures are ignored
                        }
                    }
                }
                // The size is recorded even when the list shrank or did not follow, so the next
                // run counts only newer messages.
                lastCount.intValue = size
            } else {
                autoScroll.value = true
                lastCount.intValue = size
                // Waits one frame so the list has laid out its items before the initial jump.
                withFrameNanos { }
                try {
                    listState.scrollToItem(size - 1)
                } catch (e: Exception) {
                    // scroll failures are ignored
                }
            }
        }
    }
}
