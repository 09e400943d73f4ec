/*
 * Passes image bytes straight to MediaUtils.compressImage and returns its result.
 */
package su.garrotec.viewmodel

import app.media2.MediaUtils

internal suspend fun compressCover(imageBytes: ByteArray): ByteArray = MediaUtils.compressImage(imageBytes)
