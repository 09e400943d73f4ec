/*
 * Returns the compressed image bytes for a story append, or the original bytes unchanged whenever
 * compression yields null.
 */
package su.garrotec.viewmodel

import kotlinx.coroutines.CoroutineScope
import app.media2.MediaUtils

internal class GarrotecViewModelAppendToStoryCompressedClosure1x1(
    private val bytes: ByteArray,
) : suspend (CoroutineScope) -> ByteArray {

    override suspend fun invoke(scope: CoroutineScope): ByteArray {
        return MediaUtils.compressImage(bytes) ?: bytes
    }
}
