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

/**
 * The import of one picked item (ActionCallback4 kind 11, run on the IO dispatcher): [uri] read as
 * MediaItemLoader reads it, the item (null when unreadable) put into [itemState] and [counter]
 * bumped, so the screen shows it.
 */
@Suppress("FunctionName", "UNCHECKED_CAST")
fun MediaImportLoader(
    context: Context,
    uri: android.net.Uri,
    viewModel: su.garrotec.viewmodel.GarrotecViewModel,
    itemState: MutableState<*>,
    counter: androidx.compose.runtime.MutableIntState,
    continuation: kotlin.coroutines.Continuation<*>?,
): suspend (kotlinx.coroutines.CoroutineScope) -> Unit = { scope ->
    val item = with(MediaItemLoader(listOf(uri), context)) { scope.load() }.firstOrNull()
    (itemState as MutableState<Any?>).value = item
    counter.intValue = counter.intValue + 1
}
