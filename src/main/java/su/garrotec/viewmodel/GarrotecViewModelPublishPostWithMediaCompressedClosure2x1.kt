package su.garrotec.viewmodel

import kotlinx.coroutines.CoroutineScope
import app.media2.MediaUtils

/**
 * Сжатие обложки при публикации поста с медиа.
 * Результат — ByteArray.
 */
internal class GarrotecViewModelPublishPostWithMediaCompressedClosure2x1(private val coverBytes: ByteArray) : suspend (CoroutineScope) -> ByteArray {
    /**
     * The cover is compressed in the calling scope; scope is not used by compressImage.
     */
    override suspend fun invoke(scope: CoroutineScope): ByteArray = MediaUtils.compressImage(coverBytes)
}
