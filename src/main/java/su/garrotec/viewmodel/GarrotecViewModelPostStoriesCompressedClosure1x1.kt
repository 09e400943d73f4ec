/*
 * Compresses story image bytes on the calling coroutine, returning the original bytes when
 * compressImage yields null.
 */
package su.garrotec.viewmodel

import app.media2.MediaUtils
import kotlinx.coroutines.CoroutineScope

internal class GarrotecViewModelPostStoriesCompressedClosure1x1(private val bytes: ByteArray) : suspend (CoroutineScope) -> ByteArray { 
    override suspend fun invoke(scope: CoroutineScope): ByteArray = MediaUtils.compressImage(bytes) ?: bytes 
}
