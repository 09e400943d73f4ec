/*
 * Fills a lazy grid or lazy list from one invoke call. kind picks a branch that casts the argument
 * to the matching scope and registers items.size entries. Each entry gets a per-index key and
 * content type built from items, and item content that wraps the shared content callback. Only
 * kind 2 works on a list scope, and it adds one extra leading item before the indexed ones. Every
 * branch returns Unit.
 */
package app.ui.compose

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import app.music.CanvasDrawFunction
import pelvivel.IndexedMapper

/**
 * Наполнение ленивого списка или сетки: [kind] выбирает один из четырёх
 * вариантов, [content] передаётся в содержимое элементов.
 */
class LazyListContent(
    private val items: List<Any>,
    private val kind: Int,
    private val content: Function1<Any, Any>,
) : Function1<Any, Any> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any): Any {
        // Any kind other than 0, 1 or 2 falls into the last grid branch; if p1 is not the scope
        // type that branch expects, the cast throws ClassCastException.
        return when (kind) {
            0 -> {
                val scope = p1 as LazyGridScope
                val indexedItemKey = CanvasDrawFunction(10)
                // count is items.size, so an empty list adds no cells. Key and content type come
                // from IndexedMapper over the same items with different int arguments (22 and 23).
                scope.items(
                    count = items.size,
                    key = IndexedMapper(items, 22, indexedItemKey),
                    contentType = IndexedMapper(items, 23, PlaceholderLambda.lambda2),
                    itemContent = ui.chat.composableCast(androidx.compose.runtime.internal.composableLambdaInstance(699646206, true, GridItemContent(items, 0, content as (Any?) -> Unit)))
                )
                Unit
            }
            1 -> {
                val scope = p1 as LazyGridScope
                val indexedItemKey = CanvasDrawFunction(21)
                // Same shape as kind 0, but key and content type are produced by
                // IndexedItemInvoker instead of IndexedMapper.
                scope.items(
                    count = items.size,
                    key = (IndexedItemInvoker(indexedItemKey, items, 5) as (Int) -> Any),
                    contentType = (IndexedItemInvoker(PlaceholderLambda.lambda8, items, 6) as (Int) -> Any),
                    itemContent = ui.chat.composableCast(androidx.compose.runtime.internal.composableLambdaInstance(699646206, true, GridItemContent(items, 1, content as (Any?) -> Unit)))
                )
                Unit
            }
            2 -> {
                val scope = p1 as LazyListScope
                // This single item is added before the indexed items, so it sits at position 0
                // even when items is empty. The cast of content to a function type is unchecked at
                // runtime, so a mismatch shows up only when the callback is called.
                scope.item(content = ui.chat.composableCast(androidx.compose.runtime.internal.composableLambdaInstance(674199234, true, NoFolderItemContent(content as (String?) -> Unit))))
                val json = MultiLambda(4)
                scope.items(count = items.size, key = (IndexedItemInvoker(json, items, 7) as (Int) -> Any), contentType = (IndexedItemInvoker(PlaceholderLambda.lambda9, items, 8) as (Int) -> Any), itemContent = ui.chat.composableCast(androidx.compose.runtime.internal.composableLambdaInstance(-632812321, true, GridItemContent(items, 2, content as (Any?) -> Unit))))
                Unit
            }
            else -> {
                // In the fallback grid branch, key and content type come from IndexedItemLambda,
                // with NullResultLambda as the content-type source.
                val scope = p1 as LazyGridScope
                val query = UiCallbacks(4)
                scope.items(
                    count = items.size,
                    key = (IndexedItemLambda(query, items, 25) as (Int) -> Any),
                    contentType = (IndexedItemLambda(NullResultLambda, items, 26) as (Int) -> Any),
                    itemContent = ui.chat.composableCast(androidx.compose.runtime.internal.composableLambdaInstance(699646206, true, GridItemContent(items, 3, content as (Any?) -> Unit)))
                )
                Unit
            }
        }
    }
}
