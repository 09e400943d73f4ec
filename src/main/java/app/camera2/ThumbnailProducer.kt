package app.camera2

import android.content.Context
import androidx.compose.runtime.ProduceStateScope
import androidx.compose.ui.graphics.ImageBitmap
import r4.H_2
import r4.T_2

suspend fun ProduceStateScope<ImageBitmap?>.thumbnailProducer(
    context: Context,
    media: RecentMedia,
) {
    // Requests a 360 px thumbnail off the calling context; value stays null when loading fails.
    value = H_2.p(T_2.b) { thumbnailFetcher(context, media, 360) }
}
