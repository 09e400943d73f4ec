/*
 * Keeps the home-screen chat widget in step with the latest message. saveLastMessage reduces a
 * message to a preview and a media label, stores them under widget:* keys in the vault
 * preferences, then redraws every widget instance. renderWidget reads those keys back, masks them
 * while AesFileCipher reports the app locked, and hides views according to the widget's reported
 * minimum size. getWidgetPrefs moves data from the older garrotec_chat_widget preferences into the
 * vault whenever that file still has entries, so every reader and writer goes through it.
 */
package app.util

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.view.View
import android.widget.RemoteViews
import app.attachment.AesFileCipher
import org.json.JSONObject
import su.garrotec.MainActivity
import su.garrotec.R
import su.garrotec.widget.GarrotecChatWidget
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object ChatWidgetUpdater {

    fun saveLastMessage(
        context: Context,
        chatId: String,
        senderName: String,
        text: String,
        isPhoto: Boolean,
        isVideo: Boolean,
        mediaType: String
    ) {
        // A blank chat id leaves the stored preview and the widgets untouched.
        if (chatId.isBlank()) return

        val type = mediaType.trim().lowercase(Locale.ROOT)
        // Branch order decides ties: isPhoto=true with mediaType "video/mp4" gives "Видео",
        // because the video branch is checked first; a type matching no branch gives an empty
        // label.
        val mediaLabel = when {
            isVideo || type.contains("video") -> "Видео"
            isPhoto || type.contains("image") || type.contains("photo") -> "Фото"
            type.contains("voice") || type.contains("audio") -> "Голосовое"
            type.contains("document") || type.contains("file") -> "Документ"
            type.contains("sticker") -> "Стикер"
            else -> ""
        }

        // Encrypted document payloads show the JSON "name" after the prefix, or just "Документ" if
        // the JSON fails to parse or has no name; KRM1: messages fall back to the media label or a
        // generic text, and plain text is cut to 120 characters.
        val cleanText = when {
            text.startsWith("GARROTEC_DOC_E2EE_V1") -> {
                val name = runCatching {
                    JSONObject(text.removePrefix("GARROTEC_DOC_E2EE_V1").trim()).optString("name")
                }.getOrNull().orEmpty()
                if (name.isNotBlank()) "Документ: $name" else "Документ"
            }
            text.startsWith("KRM1:") -> mediaLabel.ifBlank { "Новое сообщение" }
            text.isBlank() && mediaLabel.isNotBlank() -> mediaLabel
            text.isBlank() -> "Новое сообщение"
            else -> text.take(120)
        }

        // The stored time is the moment of saving, not the message's own time; renderWidget later
        // formats it as HH:mm.
        getWidgetPrefs(context).edit()
            .putString("widget:chat_id", chatId)
            .putString("widget:chat_name", senderName.ifBlank { "Garrotec" })
            .putString("widget:preview", cleanText)
            .putString("widget:media", mediaLabel)
            .putLong("widget:time", System.currentTimeMillis())
            .apply()

        refreshAllWidgets(context)
    }

    fun createOpenChatIntent(
        context: Context,
        chatId: String,
        chatName: String,
        openComposer: Boolean,
        requestCode: Int
    ): PendingIntent {
        // CLEAR_TOP with SINGLE_TOP lets an existing MainActivity receive the extras instead of
        // stacking a new copy; NEW_TASK allows starting it from a non-activity context such as a
        // widget.
        val intent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            // With a blank chat id no extras are added, so the intent only opens the app; the
            // profile button relies on this.
            if (chatId.isNotBlank()) {
                putExtra("chat_id", chatId)
                putExtra("chat_name", chatName)
                putExtra("focus_composer", openComposer)
            }
        }
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // request code and intent, so distinct request codes are what keep each button's intent
        // separate.
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        return PendingIntent.getActivity(context, requestCode, intent, flags)
    }

    fun refreshAllWidgets(context: Context) {
        val manager = AppWidgetManager.getInstance(context)
        // Each placed instance of GarrotecChatWidget is redrawn with the same stored data; with no
        // instances nothing happens.
        val ids = manager.getAppWidgetIds(ComponentName(context, GarrotecChatWidget::class.java))
        for (id in ids) {
            renderWidget(context, manager, id)
        }
    }

    /**
     * Widget prefs: chat id, name, last message, media kind, timestamp.
     * Data from the old garrotec_chat_widget file is moved here on access.
     */
    fun getWidgetPrefs(context: Context): SharedPreferences {
        val prefs = AesFileCipher.instance.getVaultPrefs(context)

        // Миграция: если в старом хранилище garrotec_chat_widget есть данные — перенести
        val legacyPrefs = context.getSharedPreferences("garrotec_chat_widget", Context.MODE_PRIVATE)
        // Migration runs only while the old file has entries; once it is cleared and deleted,
        // later calls skip this block.
        if (legacyPrefs.all.isNotEmpty()) {
            prefs.edit().apply {
                // Absent old strings leave the current keys as they are, but the time is always
                // written, as 0 when the old file has none.
                legacyPrefs.getString("chat_id", null)?.let { putString("widget:chat_id", it) }
                legacyPrefs.getString("chat_name", null)?.let { putString("widget:chat_name", it) }
                legacyPrefs.getString("preview", null)?.let { putString("widget:preview", it) }
                legacyPrefs.getString("media", null)?.let { putString("widget:media", it) }
                putLong("widget:time", legacyPrefs.getLong("time", 0L))
                apply()
            }
            // Старое хранилище очищаем и удаляем
            legacyPrefs.edit().clear().commit()
            context.deleteSharedPreferences("garrotec_chat_widget")
        }
        return prefs
    }

    fun renderWidget(
        context: Context,
        manager: AppWidgetManager,
        appWidgetId: Int
    ) {
        val prefs = getWidgetPrefs(context)

        val chatId = prefs.getString("widget:chat_id", "").orEmpty()
        val chatName = prefs.getString("widget:chat_name", "Garrotec").orEmpty().ifBlank { "Garrotec" }
        val preview = prefs.getString("widget:preview", "Откройте Garrotec, чтобы начать общение").orEmpty()
        val mediaText = prefs.getString("widget:media", "").orEmpty()
        val previewTime = prefs.getLong("widget:time", 0L)
        // When locked, the shown name, preview, media label and time are masked, while the click
        // intents below still carry the stored chat id and name.
        val locked = AesFileCipher.instance.isLocked(context)

        val safeName = if (locked) "Garrotec" else chatName
        val safeLastMessage = if (locked) "Разблокируйте приложение" else preview
        val safeMedia = if (locked) "" else mediaText

        val views = RemoteViews(context.packageName, R.layout.widget_chat)
        // The avatar letter comes from the shown name, e.g. "G" for "Garrotec" while locked.
        views.setTextViewText(R.id.widget_avatar, safeName.firstOrNull()?.uppercase() ?: "L")
        views.setTextViewText(R.id.widget_chat_name, safeName)
        views.setTextViewText(R.id.widget_last_message, safeLastMessage)
        views.setTextViewText(
            R.id.widget_time,
            if (locked || previewTime <= 0L) "" else SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(previewTime))
        )

        // The size rules below set this view's visibility again, adding a 270 dp width
        // requirement.
        views.setViewVisibility(
            R.id.widget_media_icon,
            if (safeMedia.isBlank()) View.GONE else View.VISIBLE
        )
        views.setTextViewText(R.id.widget_media_icon, safeMedia)

        // Responsive visibility
        val options = manager.getAppWidgetOptions(appWidgetId)
        // Missing options default to 250x120 dp, which keeps the avatar and the preview but hides
        // the media label (below 270) and the delete button (below 285).
        val minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 250)
        val minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 120)

        // Microscopic (< 220dp): avatar hidden
        views.setViewVisibility(R.id.widget_avatar, if (minWidth < 220) View.GONE else View.VISIBLE)
        
        // Small (220-269dp): no media icon
        views.setViewVisibility(R.id.widget_media_icon, if (safeMedia.isBlank() || minWidth < 270) View.GONE else View.VISIBLE)
        
        // Compact (< 285dp): button hidden
        views.setViewVisibility(R.id.widget_delete, if (minWidth < 285) View.GONE else View.VISIBLE)

        // Low (< 100dp height): no preview
        views.setViewVisibility(R.id.widget_last_message, if (minHeight < 100) View.GONE else View.VISIBLE)

        // Request codes are offset by 10000 per button so each widget gets separate
        // PendingIntents; widget 7 uses 7, 10007, 20007, 30007 and 40007, and only reply sets
        // focus_composer.
        views.setOnClickPendingIntent(R.id.widget_container, createOpenChatIntent(context, chatId, chatName, false, appWidgetId))
        views.setOnClickPendingIntent(R.id.widget_delete, 
            createOpenChatIntent(context, chatId, chatName, false, appWidgetId + 10000))
        views.setOnClickPendingIntent(R.id.widget_reply, createOpenChatIntent(context, chatId, chatName, true, appWidgetId + 20000))
        // Blank chat id and name give an intent without extras, so this button just opens the app.
        views.setOnClickPendingIntent(R.id.widget_profile, createOpenChatIntent(context, "", "", false, appWidgetId + 30000))

        // Unlike the buttons above, this click is delivered as a broadcast to GarrotecChatWidget,
        // not as an activity start.
        val refreshIntent = Intent(context, GarrotecChatWidget::class.java).apply {
            action = "su.garrotec.widget.REFRESH"
        }
        views.setOnClickPendingIntent(
            R.id.widget_active,
            PendingIntent.getBroadcast(
                context,
                appWidgetId + 40000,
                refreshIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        )

        manager.updateAppWidget(appWidgetId, views)
    }
}
