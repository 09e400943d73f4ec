/*
 * Scrolls the message list to its last message when initialCount is positive and messages exist,
 * unless the list is showing items well before the end.
 */
package app.ui.compose

import androidx.compose.foundation.lazy.LazyListState
import su.garrotec.viewmodel.GarrotecViewModel

class ScrollToLastMessageJob(
    private val initialCount: Int,
    private val viewModel: GarrotecViewModel,
    private val listState: LazyListState,
) : suspend (Any?) -> Unit {
    override suspend fun invoke(scope: Any?) {
        if (initialCount > 0 && viewModel.messages.isNotEmpty()) {
            // With 50 list items, a last visible index of 46 returns early, while 47 or more
            // scrolls. A layout reporting 0 items also scrolls.
            val layout = listState.layoutInfo
            val totalItemsCount = layout.totalItemsCount
            val info = listState.layoutInfo.visibleItemsInfo.lastOrNull()
            val lastIdx = info?.index ?: 0
            // Прокручиваем только если список уже почти у конца.
            if (totalItemsCount != 0 && lastIdx < layout.totalItemsCount - 3) {
                return
            }
            try {
                // The target is the message count minus one, not the list's totalItemsCount minus
                // one.
                val lastMessageIndex = viewModel.messages.size - 1
                listState.scrollToItem(lastMessageIndex)
            } catch (e: Exception) {
                // Ошибка прокрутки игнорируется.
            }
        }
    }
}
