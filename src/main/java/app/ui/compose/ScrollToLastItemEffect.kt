package app.ui.compose

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * Если autoScroll включён: сбрасывает флаг, ждёт 280 мс и, если поисковый запрос пуст,
 * прокручивает список к последнему элементу.
 */
internal suspend fun ScrollToLastItemEffect(
    autoScroll: Boolean,
    items: List<*>,
    listState: LazyListState,
    loadingFlag: MutableState<Boolean>,
    searchQuery: MutableState<String>,
) {
    // Nothing runs unless autoScroll is set, so the flag reset and the delay happen only on the
    // scrolling path.
    if (!autoScroll) return
    loadingFlag.value = false
    delay(280)
    // The scroll is skipped while a search is active, and on an empty list, where lastIndex would
    // be -1.
    if (items.isNotEmpty() && searchQuery.value.isBlank()) {
        // Большой offset, чтобы дойти до самого низа последнего элемента.
        val lastIdx = items.lastIndex
        listState.animateScrollToItem(lastIdx, scrollOffset = 100000)
    }
}
