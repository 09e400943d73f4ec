package app.ui.compose

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.ui.graphics.asImageBitmap
import kotlinx.coroutines.CoroutineScope

/** Reads the avatar's picture; null when it can't be opened or decoded. */
class PhotoFetchBlock(
    private val context: Context,
    private val source: AvatarSource
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = runCatching {
        context.contentResolver.openInputStream(Uri.parse(source.uri))?.use { BitmapFactory.decodeStream(it) }?.asImageBitmap()
    }.getOrNull()
}
