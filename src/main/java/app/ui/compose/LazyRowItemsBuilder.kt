/*
 * Fills a lazy list with one item per element of items, each drawn by ChannelTabContent using the
 * shared config, colours, click callback, images, entries and scale. Item keys and content types
 * come from two ItemCallback objects over the same list, told apart by their last argument. The
 * class is a (LazyListScope) -> Unit, so it can serve as a lazy list's content block.
 */
package app.ui.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import app.channelpost.ChannelFilter
import app.music.CanvasDrawFunction
import app.theme.ThemeColors

class LazyRowItemsBuilder(
    private val items: ArrayList<*>,
    private val config: ChannelFilter,
    private val colors: ThemeColors,
    private val onItemClick: Function1<*, *>,
    private val images: Map<*, *>,
    private val entries: List<*>,
    private val scale: Double,
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        // Compose requires item keys to be unique, and a duplicate key from the key callback
        // throws at runtime.
        scope.items(
            count = items.size,
            key = ItemCallback(CanvasDrawFunction(16), items, 1),
            contentType = ItemCallback(BubbleRefreshAction.CONTENT_TYPE, items, 2),
            // ChannelTabContent's lambda is itself a composable lambda: wrapped again it would fail
            // the runtime's arity check, so it is passed as it is.
            itemContent = ui.chat.composableCast(
                ChannelTabContent(
                    items as ArrayList<ChannelFilter>,
                    config,
                    colors,
                    onItemClick as (ChannelFilter) -> Unit,
                    images as Map<ChannelFilter, String>,
                    entries as List<Int?>,
                    scale,
                ),
            ),
        )
    }
}
