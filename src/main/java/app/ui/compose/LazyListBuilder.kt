/*
 * Fills a lazy list. Admins may get a leading ListHeaderItem, and then each id gets one
 * PhotoGridItem row.
 */
package app.ui.compose

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import su.garrotec.viewmodel.GarrotecViewModel
import app.ui.compose.AvatarItemContent as ListHeaderItem

class LazyListBuilder(
    private val isAdmin: Boolean,
    private val ids: List<String>,
    private val loading: Boolean,
    private val onAdd: () -> Unit,
    private val viewModel: GarrotecViewModel,
    private val onRemove: (String) -> Unit,
) : (LazyListScope) -> Unit {
    /**
     * Runs each time the lazy list builds its content, so the header check uses the current ids
     * and flags.
     */
    override fun invoke(scope: LazyListScope) {
        // The leading item is only offered while the list holds fewer than 20 entries.
        if (isAdmin && ids.size < 20) {
            scope.item { ListHeaderItem(loading, onAdd) }
        }
        scope.items(
            count = ids.size,
            key = { index -> "$index:${ids[index]}" },
            itemContent = PhotoGridItem(ids, viewModel, isAdmin, loading, onRemove) as @Composable LazyItemScope.(Int) -> Unit,
        )
    }
}
