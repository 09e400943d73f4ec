/*
 * Turns a list into lazy list or grid entries, picking the layout by the mode fixed at
 * construction. Being a function of the scope receiver, it serves as a lazy container's content
 * block, so the receiver must match the mode: a list scope for modes 0 and 1 and a grid scope
 * otherwise, or the casts throw.
 */
package app.ui.compose

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.currentComposer
import app.channelpost.ChannelCategory

/**
 * Fills a lazy container: mode 0 is a row of categories with counts,
 * mode 1 is a row of items after a header, any other mode is a grid of items.
 */
internal class LazyItemsBuilder(
    private val items: List<*>,
    private val title: String,
    private val onClick: (Any?) -> Unit,
    private val mode: Int
) : (Any) -> Unit {
    override fun invoke(receiver: Any) {
        when (mode) {
            0 -> {
                val scope = receiver as LazyListScope
                scope.item(key = "all") {
                    LazyItemContent(0, title, onClick).invoke(this, currentComposer, 0)
                }
                // Each element must be a Pair of a ChannelCategory and a Number, or the casts
                // fail; keys must stay unique, so no category id may repeat or equal "all".
                items.forEach { pair ->
                    pair as Pair<*, *>
                    val category = pair.first as ChannelCategory
                    val count = (pair.second as Number).toInt()
                    scope.item(key = category.id) {
                        ChannelCategoryItem(category, title, count, onClick).invoke(this, currentComposer, 0)
                    }
                }
            }
            1 -> {
                val scope = receiver as LazyListScope
                scope.item {
                    LazyItemContent(1, title, onClick).invoke(this, currentComposer, 0)
                }
                val defaultDurationTask = DefaultDurationTask(5)
                // DefaultDurationTask is passed as the per-item key selector; the grid branch
                // builds it with 6 instead of 5.
                scope.items(items, key = defaultDurationTask) { item ->
                    LazyItemEntry(item, title, onClick, 1)
                }
            }
            else -> {
                val scope = receiver as LazyGridScope
                val defaultDurationTask = DefaultDurationTask(6)
                scope.items(items, key = defaultDurationTask) { item ->
                    LazyItemEntry(item, title, onClick, 0)
                }
            }
        }
    }
}
