package app.camera2

import android.content.Context
import androidx.compose.runtime.ProduceStateScope
import androidx.compose.ui.graphics.ImageBitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Loads the value off the main thread and publishes it to the produced state.
suspend fun ProduceStateScope<ImageBitmap?>.produceImageState(context: Context, loader: RecentMedia) {
    value = withContext(Dispatchers.IO) {
        // The fetch runs on the IO dispatcher, so the state only updates after it completes.
        thumbnailFetcher(context, loader, 200)
    }
}
