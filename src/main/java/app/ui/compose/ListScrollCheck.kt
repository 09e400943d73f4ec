package app.ui.compose

import androidx.compose.foundation.lazy.LazyListState

/**
 * Whether the chat's scroll-down button shows (ChatScreenContent7 derives it from the list state):
 * true while the last items of the list are out of view.
 */
class ListScrollCheck(private val listState: LazyListState, private val kind: Int) : () -> Boolean {
    override fun invoke(): Boolean {
        val info = listState.layoutInfo
        val lastVisible = info.visibleItemsInfo.lastOrNull()?.index ?: return false
        // The list ends with the upload preview and the footer spacer, so two more items are allowed.
        return lastVisible < info.totalItemsCount - 3
    }
}
