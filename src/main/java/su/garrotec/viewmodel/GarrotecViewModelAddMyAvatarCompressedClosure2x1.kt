/*
 * Compresses avatar bytes with MediaUtils.compressImage and does not use the given coroutine
 * scope.
 */
package su.garrotec.viewmodel

import kotlinx.coroutines.CoroutineScope
import app.media2.MediaUtils

internal class GarrotecViewModelAddMyAvatarCompressedClosure2x1(
    private val imageBytes: ByteArray
) : suspend (CoroutineScope) -> ByteArray? {

    override suspend fun invoke(scope: CoroutineScope): ByteArray? = MediaUtils.compressImage(imageBytes)
}
