/*
 * Scrolls a lazy list to its last item twice, 90 ms apart. The item count is re-read before the
 * second scroll, so items laid out in between are reached. Scroll failures are swallowed, and an
 * empty list is skipped.
 */
package app.ui.compose

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.delay

class ScrollToLastItem(
    private val listState: LazyListState
) {
    suspend fun run() {
        val lastIndex = listState.layoutInfo.totalItemsCount - 1
        if (lastIndex >= 0) {
            runCatching { listState.scrollToItem(lastIndex) }
        }
        delay(90.toLong())
        val lastIndex2 = listState.layoutInfo.totalItemsCount - 1
        if (lastIndex2 < 0) return
        runCatching { listState.scrollToItem(lastIndex2) }
    }
}
