package app.ui.compose

import androidx.compose.foundation.lazy.LazyListState

/**
 * Whether the chat's round scroll button shows (ChatScreenContent7 derives it from the list
 * state): while the list is scrolled away from its first items, as the button
 * (ScrollToTopButton) takes it back there.
 */
class ListScrollCheck(private val listState: LazyListState, private val kind: Int) : () -> Boolean {
    override fun invoke(): Boolean = listState.firstVisibleItemIndex > 8
}
