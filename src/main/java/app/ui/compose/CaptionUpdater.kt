package app.ui.compose

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class CaptionUpdater(
    val itemsState: MutableState<List<MediaQueueItem>>,
    val index: Int,
    val captionState: MutableState<String>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Replace the caption of the item at the given index, keep the others
        itemsState.value = itemsState.value.mapIndexed { i, item ->
            if (i == index) {
                // Items are rebuilt rather than mutated so the state sees a new list and
                // recomposes.
                MediaQueueItem(item.type, item.photoBytes, item.videoUri, captionState.value)
            } else {
                item
            }
        }
    }
}
