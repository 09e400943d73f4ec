/*
 * Posts a notification for an incoming message category and, for photo or video, tries briefly to
 * attach a thumbnail first. Other categories are shown at once with no bitmap.
 */
package app.actions

import android.graphics.Bitmap
import kotlinx.coroutines.delay
import su.garrotec.GarrotecApplication
import su.garrotec.MainActivity
import su.garrotec.notification.NotificationHelper

    internal suspend fun showMediaNotification(
        category: String,
        activity: MainActivity,
        fromPk: String,
        fromUsername: String,
        messageId: String,
    ) {
        // Needs an exact label match; any other category, including unknown ones, becomes "text".
        val previewType =
            when {
                category == "Фото" -> "image"
                category == "Видео" -> "video"
                category == "Голос" -> "audio"
                category == "Документ" -> "document"
                else -> "text"
            }

        // Uses contains, not equality, so a label that only includes the photo or video word still
        // waits for a thumbnail while its previewType falls back to "text".
        val needsThumbnail = category.contains("Фото") || category.contains("Видео")

        if (!needsThumbnail) {
            NotificationHelper.show(
                context = activity,
                title = fromUsername,
                body = category,
                fromPk = fromPk,
                messageId = messageId,
                bitmap = null,
                previewType = previewType,
            )
            return
        }

        var thumbBitmap: Bitmap? = null

        // Up to 8 attempts to load the thumbnail, 100 ms apart.
        for (attempt in 0 until 8) {
            // Read again on each attempt, so a preview that lands in previewFlow during a delay is
            // picked up next time.
            val app = activity.application as GarrotecApplication
            val cc = app.chatController
            val thumbPath = cc.previewFlow.value[fromPk]?.thumbnailPath ?: ""
            thumbBitmap = cc.loadThumbnailBitmap(thumbPath)
            // If every attempt fails, the loop spends about 800 ms (eight 100 ms delays) and
            // thumbBitmap stays null.
            if (thumbBitmap != null) break
            delay(100)
        }

        // Still posts the notification if no thumbnail loaded, just without a bitmap.
        NotificationHelper.show(
            context = activity,
            title = fromUsername,
            body = category,
            fromPk = fromPk,
            messageId = messageId,
            bitmap = thumbBitmap,
            previewType = previewType,
        )
    }
