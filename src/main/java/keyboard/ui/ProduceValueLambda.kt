/*
 * Fetches a thumbnail for the recent media item on Dispatchers.IO, passing 240 to
 * thumbnailFetcher, and publishes the result as the produced state's value.
 */
package keyboard.ui

import android.content.Context
import androidx.compose.runtime.ProduceStateScope
import app.camera2.RecentMedia
import app.camera2.thumbnailFetcher
import androidx.compose.ui.graphics.ImageBitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ProduceStateScope<ImageBitmap?>.produceValueLambda(context: Context, source: RecentMedia) {
  value = withContext(Dispatchers.IO) { thumbnailFetcher(context, source, 240) }
}
