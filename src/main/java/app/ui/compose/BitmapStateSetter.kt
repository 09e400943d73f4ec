/*
 * Stores a bitmap in Compose state, so its readers recompose.
 */
package app.ui.compose

import android.graphics.Bitmap

import androidx.compose.runtime.MutableState

suspend fun BitmapStateSetter(bitmap: Bitmap, ready: MutableState<Bitmap?>) {
    ready.value = bitmap
}
