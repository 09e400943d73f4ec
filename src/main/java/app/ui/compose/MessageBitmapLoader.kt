/*
 * Loads a message's bitmap into bitmapState at most once: loadBitmap runs only when skip is false
 * and the state is still null.
 */
package app.ui.compose

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import su.garrotec.viewmodel.Message

internal suspend fun MessageBitmapLoader(
    skip: Boolean,
    loadBitmap: suspend (Message) -> Bitmap?,
    message: Message,
    bitmapState: MutableState<Bitmap?>,
) {
    if (skip.not() && bitmapState.value == null) bitmapState.value = loadBitmap(message)
}
