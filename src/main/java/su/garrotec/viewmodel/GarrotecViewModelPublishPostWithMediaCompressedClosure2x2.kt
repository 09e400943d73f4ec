package su.garrotec.viewmodel

import kotlinx.coroutines.CoroutineScope
import app.media2.MediaUtils

/**
 * Сжатие изображения при публикации поста с медиа.
 * Результат — ByteArray.
 */
internal class GarrotecViewModelPublishPostWithMediaCompressedClosure2x2(private val imageBytes: ByteArray) : suspend (CoroutineScope) -> ByteArray {
    /**
     * The image is compressed the same way as the cover; only imageBytes is read.
     */
    override suspend fun invoke(scope: CoroutineScope): ByteArray = MediaUtils.compressImage(imageBytes)
}
