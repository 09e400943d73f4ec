/*
 * Animates the list to its last item and swallows any failure from the scroll.
 */
package app.ui.compose

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.scrollToLastItem2(listState: LazyListState) {
    // An empty list gives -1, which is coerced to 0.
    val target = (listState.layoutInfo.totalItemsCount - 1).coerceAtLeast(0)
    runCatching { listState.animateScrollToItem(target) }
}
