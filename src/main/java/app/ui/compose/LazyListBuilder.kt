package app.ui.compose

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import su.garrotec.viewmodel.GarrotecViewModel
import app.ui.compose.AvatarItemContent as ListHeaderItem

class LazyListBuilder(
    private val showTopSpacing: Boolean,
    private val messages: List<String>,
    private val editable: Boolean,
    private val onHeaderClick: () -> Unit,
    private val viewModel: GarrotecViewModel,
    private val onImageClick: (String) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // The leading item is only offered while the list holds fewer than 20 entries.
        if (showTopSpacing && messages.size < 20) {
            // With 20 or more entries the header is not shown at all.
            scope.item { ListHeaderItem(editable, onHeaderClick) }
        }
        scope.items(
            count = messages.size,
            key = { index -> "$index:${messages[index]}" },
            itemContent = PhotoGridItem(messages, viewModel, showTopSpacing, editable, onImageClick) as @Composable LazyItemScope.(Int) -> Unit,
        )
    }
}
