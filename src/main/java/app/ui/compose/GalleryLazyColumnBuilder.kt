/*
 * Serves as the LazyListScope content block for a gallery list with two optional sections, items
 * and then secondaryItems, and always ends with one trailing item. Each non-empty section adds a
 * header item and then one row per element. IndexedListInvoker supplies each row's key and content
 * type, and InvoiceRowsContent draws the row with the shared column width, view model and
 * selection state. An empty section adds nothing, so when both lists are empty only the trailing
 * item appears.
 */
package app.ui.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import su.garrotec.viewmodel.GarrotecViewModel

class GalleryLazyColumnBuilder(
    private val items: ArrayList<Any?>,
    private val secondaryItems: ArrayList<Any?>,
    private val columnWidth: Double,
    private val viewModel: GarrotecViewModel,
    private val expandedState: MutableState<String?>,
    private val selectedState: MutableState<String?>,
) : (LazyListScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: LazyListScope) {
        val viewModel: GarrotecViewModel = this.viewModel
        val columnWidth: Double = this.columnWidth
        // Only the primary section passes expandedState to its rows; the secondary rows receive
        // selectedState alone.
        if (!items.isEmpty()) {
            scope.item(content = ui.chat.composableCast(ComposableLambdaHolder4.composableLambda3))
            val itemKey = ItemKeyLambda(22)
            scope.items(
                items.size,
                IndexedListInvoker(itemKey, items, 9) as (Int) -> Any,
                IndexedListInvoker(PlaceholderLambda.galleryContentType, items, 10),
                ui.chat.composableCast(composableLambdaInstance(
                    -632812321,
                    true,
                    InvoiceRowsContent(items, columnWidth, viewModel, expandedState, selectedState),
                )),
            )
        }
        // The secondary header is built by TrustIconLambda from secondaryItems, while the primary
        // header is a fixed lambda that gets no list.
        if (!secondaryItems.isEmpty()) {
            scope.item(
                content = ui.chat.composableCast(composableLambdaInstance(
                    -149032167,
                    true,
                    TrustIconLambda(secondaryItems, 3),
                )),
            )
            val itemKey = ItemKeyLambda(23)
            scope.items(
                secondaryItems.size,
                IndexedListInvoker(itemKey, secondaryItems, 11) as (Int) -> Any,
                IndexedListInvoker(PlaceholderLambda.secondaryContentType, secondaryItems, 12),
                ui.chat.composableCast(composableLambdaInstance(
                    -632812321,
                    true,
                    InvoiceRowsContent(secondaryItems, columnWidth, viewModel, selectedState),
                )),
            )
        }
        scope.item(content = ui.chat.composableCast(ComposableLambdaHolder4.composableLambda4))
    }
}
