/*
 * Decodes raw image bytes into a bitmap on the Default dispatcher and publishes it as the
 * produceState value.
 */
package app.camera2

import android.graphics.Bitmap
import androidx.compose.runtime.ProduceStateScope
import app.media2.MediaPlaybackUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BytesToImageState(
    private val bytes: ByteArray,
) : suspend (ProduceStateScope<Bitmap?>) -> Unit {
    override suspend fun invoke(scope: ProduceStateScope<Bitmap?>) {
        scope.value = withContext(Dispatchers.Default) {
            // Output is capped at 1080 px and 4 megapixels, and a null decode result is published
            // as is.
            MediaPlaybackUtil.decodeWithDefaults(
                bytes,
                maxOutputPx = 1080,
                maxMegapixels = 4,
            )
        }
    }
}
