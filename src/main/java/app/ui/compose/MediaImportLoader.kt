package app.ui.compose

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MediaImportLoader(
    val items: List<android.net.Uri>,
    val context: Context,
    val pickedState: MutableState<List<MediaQueueItem>>,
    val titleState: MutableState<String>,
    val flagState: MutableState<Boolean>,
) {
    suspend operator fun invoke() {
        // Loading runs on the IO dispatcher; the state updates below run after it returns.
        val loaded = withContext(Dispatchers.IO) { with(MediaItemLoader(items, context)) { load() } }
        if (loaded.isNotEmpty()) {
            // New items are appended; an empty result changes nothing, including the flag.
            pickedState.value = pickedState.value + loaded
            titleState.value = when {
                // More than one item sets title to "media_stack"; one item uses its own type.
                loaded.size > 1 -> "media_stack"
                else -> (loaded.first() as MediaQueueItem).type
            }
            flagState.value = true
        }
    }
}
