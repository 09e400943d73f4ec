package app.ui.compose

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun CoroutineScope.LazyListScrollToItem(
    listState: LazyListState,
    index: Int
) {
    // Starts a fresh coroutine on each call; the -120px offset stops the item short of the top
    // edge.
    this.launch {
        // Смещение -120px оставляет над элементом немного места.
        listState.animateScrollToItem(index, -120)
    }
}
