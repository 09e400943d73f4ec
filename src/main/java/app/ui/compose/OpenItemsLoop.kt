/*
 * Opens the chosen items one by one: photos are read fully on the IO dispatcher and passed to
 * onBytesLoaded, and everything else goes to onUrlOpened. A failing item shows a toast and the
 * loop moves on. Afterwards it clears the loading flag and selection, then calls onFinished.
 */
package app.ui.compose

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

class OpenItemsLoop(val itemList: List<GarrotecFileItem>, val onBytesLoaded: (ByteArray) -> Unit, val onUrlOpened: (android.net.Uri) -> Unit, val context: Context, val onFinished: () -> Unit, val loadingState: MutableState<Boolean>, val resultState: MutableState<Set<MediaItem>>) {
    suspend fun run() {
        for (item in itemList) {
            try {
                if (item.mimeType == "photo") {
                    val bytes = withContext(Dispatchers.IO) { context.contentResolver.openInputStream(item.uri)?.use { it.readBytes() } }
                    if (bytes != null) {
                        onBytesLoaded(bytes)
                    }
                } else {
                    onUrlOpened(item.uri)
                }
                // Suspends between items so cancellation can take effect mid-list.
                yield()
            } catch (e: CancellationException) {
                // Rethrown before the generic catch so cancellation is not reported as a failed
                // item. On cancellation the reset below is skipped.
                throw e
            } catch (e: Exception) {
                Toast.makeText(context, "Не удалось открыть ${item.displayName.take(28)}", Toast.LENGTH_SHORT).show()
            }
        }
        loadingState.value = false
        resultState.value = emptySet()
        onFinished()
    }
}
