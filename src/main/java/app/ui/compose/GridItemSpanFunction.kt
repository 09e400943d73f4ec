/*
 * Supplies lazy-grid spans: each index selects an item, which goes with the scope to the span
 * provider.
 */
package app.ui.compose

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import app.attachment.DispatchFunction

class GridItemSpanFunction(
    private val spanProvider: DispatchFunction,
    private val items: List<Any>
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {

    /**
     * An index outside items, or a provider result that is not a GridItemSpan, throws.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        spanProvider.invoke(scope, items[index]) as GridItemSpan
}
