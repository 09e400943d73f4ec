/*
 * Returns the preview's thumbnail bitmap through the chat controller, or null when the preview or
 * its thumbnail path is missing or blank.
 */
package app.ui.compose

import android.graphics.Bitmap
import app.chat.MessagePreview
import su.garrotec.GarrotecApplication

suspend fun AvatarBitmapLoader3(
    messageMedia: MessagePreview?,
    application: GarrotecApplication
): Bitmap? = messageMedia?.thumbnailPath?.takeIf { it.isNotBlank() }
    ?.let { application.chatController.loadThumbnailBitmap(it) }
