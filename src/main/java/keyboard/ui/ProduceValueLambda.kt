package keyboard.ui

import android.content.Context
import androidx.compose.runtime.ProduceStateScope
import app.camera2.RecentMedia
import app.camera2.ThumbnailFetcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun ProduceStateScope<Any?>.produceValueLambda(context: Context, source: RecentMedia) {
  // The fetch runs off the main thread; value stays at its initial state until it finishes.
  value = withContext(Dispatchers.IO) { ThumbnailFetcher(context, source, size = 240) }
}
