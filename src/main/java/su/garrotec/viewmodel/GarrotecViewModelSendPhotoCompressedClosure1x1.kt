package su.garrotec.viewmodel

import kotlinx.coroutines.CoroutineScope
import app.media2.MediaUtils

// Compresses the photo bytes before they are uploaded
internal class GarrotecViewModelSendPhotoCompressedClosure1x1(
    private val bytes: ByteArray
) : suspend (CoroutineScope) -> ByteArray {
    /**
     * Runs on the calling coroutine's dispatcher; the result is whatever MediaUtils.compressImage
     * returns for these bytes.
     */
    override suspend fun invoke(scope: CoroutineScope): ByteArray {
        return MediaUtils.compressImage(bytes)
    }
}
