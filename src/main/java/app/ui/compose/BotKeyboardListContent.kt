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
import kotlinx.coroutines.CoroutineScope
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * Fills a lazy list with one row per command intent; every state holder and callback is handed to
 * each row's content.
 */
internal class BotKeyboardListContent(
    private val items: List<app.ui.compose.BotCommandIntent>,
    private val listener: ChannelPalette?,
    private val viewModel: GarrotecViewModel?,
    private val query: String,
    private val isLoading: Boolean,
    private val selectedId: MutableState<String?>?,
    private val onSelect: Function2<String, String, Unit>,
    private val expandedState: MutableState<String?>,
    private val sections: List<String>,
    private val expandedId: MutableState<String?>,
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
            IndexedMapper(items, 21, PlaceholderLambda),
            composableLambdaInstance(
                -632812321,
                true,
                BotKeyboardListItemContent(
                    items, listener, viewModel, query, isLoading, selectedId, onSelect,
                    expandedState, sections, items, expandedId, coroutineScope, listState
                )
            ) as (@Composable LazyItemScope.(Int) -> Unit)
        )
    }
}
