package app.ui.compose

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import su.garrotec.viewmodel.ChannelComment

/**
 * The comments dialog's effect keyed on the keyboard ([ime]): when the keyboard opens, the emoji
 * panel ([panelOpen]) closes and, unless a search ([query]) is active, the list scrolls to the last
 * comment (ScrollToLastItemEffect, after 280 ms, to the bottom of the last comment).
 */
internal class CommentsLoadEffect(
    private val ime: Boolean,
    private val comments: List<ChannelComment>,
    private val listState: LazyListState,
    private val panelOpen: MutableState<Boolean>,
    private val query: MutableState<String>,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        ScrollToLastItemEffect(ime, comments, listState, panelOpen, query)
    }
}
