/*
 * When invoked, decodes the held bytes into a Bitmap by passing them to decodeSampled with the
 * arguments 1024 and true, and ignores the scope argument.
 */
package app.ui.compose

import android.graphics.Bitmap
import app.media2.MediaPlaybackUtil as BitmapProcessor
import kotlinx.coroutines.CoroutineScope as CompositionCoroutineScope

    internal class BufferedBytesLambda(private val bytes: ByteArray) {
        suspend operator fun invoke(drawerScope: CompositionCoroutineScope?): Bitmap? {
            return BitmapProcessor.decodeSampled(1024, true, bytes)
        }
    }
