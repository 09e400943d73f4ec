package app.ui.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * Lazy-list content: a leading item, the main items, an optional header plus the secondary items,
 * then a trailing item that is always emitted.
 */
class GalleryLazyColumnBuilder(
    private val items: ArrayList<Any?>,
    private val secondaryItems: ArrayList<Any?>,
    private val columnWidth: Double,
    private val viewModel: GarrotecViewModel,
    private val expandedState: MutableState<Boolean>,
    private val selectedState: MutableState<Boolean>,
) : (LazyListScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: LazyListScope) {
        // Copied into locals so the item lambdas below capture these values.
        val viewModel: GarrotecViewModel = this.viewModel
        val columnWidth: Double = this.columnWidth
        // The leading item appears only when there are main items; with both lists empty only the
        // trailing item remains.
        if (!items.isEmpty()) {
            scope.item(content = ComposableLambdaHolder4.leadingItem)
            val itemKey = ItemKeyLambda(22)
            // Keys and content types are looked up by index in the same list, so the list must not
            // change size while this scope is in use.
            scope.items(
                items.size,
                IndexedItemLambda(9, itemKey, items),
                IndexedItemLambda(10, DefaultContentTypes.galleryContentType, items),
                composableLambdaInstance(
                    -632812321,
                    true,
                    SettingsCategories(items, columnWidth, viewModel, expandedState, selectedState),
                ) as @Composable LazyItemScope.(Int) -> Unit,
            )
        }
        // The secondary section gets its own header item, added only when it has entries.
        if (!secondaryItems.isEmpty()) {
            scope.item(
                content = composableLambdaInstance(
                    -149032167,
                    true,
                    FakeDialogSelectButton(secondaryItems, 3),
                ) as @Composable LazyItemScope.() -> Unit,
            )
            val itemKey = ItemKeyLambda(23)
            scope.items(
                secondaryItems.size,
                IndexedItemLambda(11, itemKey, secondaryItems),
                IndexedItemLambda(12, DefaultContentTypes.secondaryContentType, secondaryItems),
                composableLambdaInstance(
                    -632812321,
                    true,
                    PaidContentEditAfter2(secondaryItems, columnWidth, viewModel, selectedState),
                ) as @Composable LazyItemScope.(Int) -> Unit,
            )
        }
        scope.item(content = ComposableLambdaHolder4.trailingItem)
    }
}
