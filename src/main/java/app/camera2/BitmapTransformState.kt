/*
 * Acts as a produceState producer: it applies the editor settings to the current bitmap on a
 * background dispatcher and publishes the result.
 */
package app.camera2

import android.graphics.Bitmap
import androidx.compose.runtime.ProduceStateScope
import androidx.compose.runtime.State
import app.util.ImageProcessor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BitmapTransformState(
    private val bitmapState: State<Bitmap?>,
    private val transform: EditorSettings,
) : suspend (ProduceStateScope<Bitmap?>) -> Unit {

    override suspend fun invoke(scope: ProduceStateScope<Bitmap?>) {
        // With no source bitmap yet, the state keeps whatever value it already holds.
        val base = bitmapState.value ?: return
        scope.value = withContext(Dispatchers.Default) {
            ImageProcessor.applyImageSettings(base, transform)
        }
    }
}
