package app.ui.compose

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Загружает [Bitmap] на IO-диспетчере и кладёт результат в [url].
 */
suspend fun BitmapLoader3(app: Context, url: MutableState<Bitmap?>, request: String) {
	// обращение гарантирует инициализацию Hash до загрузки
	PelviVelPhotoViewKt.maxCacheSize
	// Loading runs on the IO dispatcher so decoding does not block the main thread.
	val loadedBitmap = withContext(Dispatchers.IO) { MediaBitmapLoader(request, app) }
	// Written after withContext returns, so the state changes on the caller's dispatcher.
	url.value = loadedBitmap
}
