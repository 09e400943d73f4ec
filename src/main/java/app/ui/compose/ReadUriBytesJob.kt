package app.ui.compose

import android.content.Context
import app.camera2.RecentMedia
import kotlinx.coroutines.CoroutineScope

/** Reads all bytes behind the picked media's uri; null when the uri can't be opened or read. */
class ReadUriBytesJob(
    private val context: Context,
    private val source: RecentMedia,
) : suspend (CoroutineScope) -> ByteArray? {
    override suspend fun invoke(scope: CoroutineScope): ByteArray? = runCatching {
        context.contentResolver.openInputStream(source.uri)?.use { it.readBytes() }
    }.getOrNull()
}
