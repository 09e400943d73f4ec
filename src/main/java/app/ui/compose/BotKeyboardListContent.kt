package app.ui.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import app.music.CanvasDrawFunction
import app.ui.compose.AppTheme.ChannelPalette
import pelvivel.IndexedMapper
import su.garrotec.viewmodel.ChannelComment
import kotlinx.coroutines.CoroutineScope
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * Fills a lazy list with one row per entry of a post's comment feed (day chips, comments); every
 * state holder and callback is handed to each row's content.
 */
internal class BotKeyboardListContent(
    private val items: List<ChatListItem>,
    private val listener: ChannelPalette?,
    private val viewModel: GarrotecViewModel?,
    private val query: String,
    private val isLoading: Boolean,
    private val selectedId: MutableState<ChannelComment?>,
    private val onSelect: Function2<Any?, Any?, Any?>,
    private val expandedState: MutableState<ChannelComment?>,
    private val sections: List<ChannelComment>,
    private val expandedId: MutableState<Any?>,
    private val coroutineScope: CoroutineScope,
    private val listState: LazyListState,
) : Function1<LazyListScope, Unit> {
    /**
     * Item count, keys, content types and row content all index the same list, so they stay in
     * step only while that list is not replaced between these reads.
     */
    override fun invoke(lazyListScope: LazyListScope) {
        // Keys and content types are resolved per index from the item list
        lazyListScope.items(
            items.size,
            IndexedMapper(items, 20, CanvasDrawFunction(11)),
            IndexedMapper(items, 21, PlaceholderLambda.lambda21),
            ui.chat.composableCast(composableLambdaInstance(
                -632812321,
                true,
                CommentListItem(
                    items, listener!!, viewModel!!, query, isLoading, selectedId as MutableState<Boolean>, onSelect as (Any?, Any?) -> Unit,
                    expandedState as MutableState<Boolean>, sections, items.map { (it as? CommentItem)?.comment }, expandedId as MutableState<String>, coroutineScope, listState
                )
            ))
        )
    }
}
