/*
 * Downloads an image from a URL and publishes the decoded bitmap into a Compose state holder. Call
 * download from a coroutine: the network read runs on the caller's dispatcher, and only the state
 * write switches to Main.
 */
package app.ui.compose

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL

class BitmapDownloader(
    private val url: String,
    private val bitmapState: MutableState<Bitmap?>
) {
    suspend fun download() {
        try {
            // use closes the stream even when decoding throws.
            val bitmap = URL(this.url).openStream().use { BitmapFactory.decodeStream(it) }
            withContext(Dispatchers.Main) { BitmapStateSetter(bitmap, this@BitmapDownloader.bitmapState) }
        } catch (e: Exception) {
            // a failed download leaves the current bitmap in place
        }
    }
}
