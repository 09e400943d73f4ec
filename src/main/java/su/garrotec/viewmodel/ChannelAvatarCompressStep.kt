/*
 * Compresses the held image bytes through MediaUtils.compressImage on each invocation.
 */
package su.garrotec.viewmodel

import app.media2.MediaUtils

internal class ChannelAvatarCompressStep(
    private val imageBytes: ByteArray,
) {
    operator fun invoke(): ByteArray = MediaUtils.compressImage(imageBytes)
}
