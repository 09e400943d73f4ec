/*
 * Fills a produced state with a 360 px thumbnail for one media item, loaded on the IO dispatcher.
 */
package app.camera2

import android.content.Context
import androidx.compose.runtime.ProduceStateScope
import androidx.compose.ui.graphics.ImageBitmap
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

suspend fun ProduceStateScope<ImageBitmap?>.thumbnailProducer(
    context: Context,
    media: RecentMedia,
) {
    // Becomes null when the thumbnail cannot be loaded.
    value = withContext(Dispatchers.IO) { thumbnailFetcher(context, media, 360) }
}
