package app.ui.compose

import androidx.compose.foundation.lazy.LazyListScope
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message

private class LazyListBuilder(
    private val showTopSpacing: Boolean,
    private val messages: List<Message>,
    private val editable: Boolean,
    private val onHeaderClick: () -> Unit,
    private val viewModel: GarrotecViewModel,
    private val onImageClick: (Message) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // The leading item is only offered while the list holds fewer than 20 entries.
        if (showTopSpacing && messages.size < 20) {
            // With 20 or more entries the header is not shown at all.
            scope.item { ListHeaderItem(editable, onHeaderClick) }
        }
        scope.items(
            count = messages.size,
            key = { index -> messages[index].id.ifEmpty { index } },
        ) { index ->
            PhotoGridItem(
                message = messages[index],
                viewModel = viewModel,
                showTopSpacing = showTopSpacing,
                editable = editable,
                onClick = onImageClick,
            )
        }
    }
}
