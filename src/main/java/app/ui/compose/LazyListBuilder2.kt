/*
 * Fills a lazy list scope from a list of items in one of two layouts chosen by mode. Mode 0 emits
 * at most the first eight items. Any other mode emits every item and adds one extra fallback item
 * when the list is empty. Both branches pass the items, the shared snapshot state and a layout
 * flag to ListItemContent.
 */
package app.ui.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.snapshots.SnapshotStateList
import pelvivel.ListItemContent

// Содержимое списка: режим 0 — первые 8 элементов (LazyRow), иначе — все элементы (LazyColumn)
// с заглушкой, если список пуст.
class LazyListBuilder2(
    val items: ArrayList<Any?>,
    val state: SnapshotStateList<Any?>,
    val mode: Int,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        when (mode) {
            0 -> {
                // take(8) returns fewer items when the list is shorter, so a 3-item list yields 3
                // entries. Keys and content types index into this same chunk, so their indices
                // line up with the count.
                val chunk = items.take(8)
                scope.items(
                    count = chunk.size,
                    key = IndexedItemLambda(MultiLambda(5), chunk, 1) as (Int) -> Any,
                    contentType = IndexedItemLambda(PlaceholderLambda.rowItemType, chunk, 10),
                    itemContent = ui.chat.composableCast(composableLambdaInstance(
                        -632812321,
                        true,
                        ListItemContent(chunk, state, 1),
                    )),
                )
            }
            else -> {
                // Count, keys, content types and item content all read this one list, so they must
                // agree on its length.
                val v = items
                scope.items(
                    count = v.size,
                    key = IndexedItemLambda(MultiLambda(6), v, 1) as (Int) -> Any,
                    contentType = IndexedItemLambda(PlaceholderLambda.columnItemType, v, 10),
                    itemContent = ui.chat.composableCast(composableLambdaInstance(
                        -632812321,
                        true,
                        ListItemContent(v, state, 2),
                    )),
                )
                // When the list is empty, the items call emits no rows, so a single fallback item
                // is added and the list is not left blank.
                if (v.isEmpty()) {
                    scope.item(content = ui.chat.composableCast(ComposableLambdas6.primaryLambda))
                }
            }
        }
    }
}
