/*
 * Loads a message's bitmap into Compose state unless skipped or already loaded. A null result
 * leaves the state null, so a later run tries again.
 */
package ui.chat

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import su.garrotec.viewmodel.Message

internal class ImageFetcher(
    private val skip: Boolean,
    private val loader: suspend (Message) -> Bitmap?,
    private val message: Message,
    private val state: MutableState<Bitmap?>
) {
    suspend operator fun CoroutineScope.invoke() {
        if (skip) return
        if (state.value == null) {
            val bitmap = loader(message)
            state.value = bitmap
        }
    }
}
