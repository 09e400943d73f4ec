package su.garrotec.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.RemoteInput
import app.attachment.AesFileCipher
import su.garrotec.R

/**
 * Message and channel-post notifications. Each chat has one notification (id from the chat), with
 * an inline reply (NotificationReplyReceiver) and a tap that opens the chat in the launcher
 * activity; while the app is locked the sender and text stay hidden. Channel posts are grouped
 * under one summary.
 */
object NotificationHelper {
    const val CHANNEL_MESSAGES = "garrotec_messages"
    const val CHANNEL_POSTS = "garrotec_channel_posts_v1"
    private const val GROUP_POSTS = "garrotec_channel_posts"
    private const val SUMMARY_POSTS_ID = 7301

    fun show(context: Context, title: String, body: String, chatId: String, messageId: String) {
        show(context, title, body, fromPk = chatId, messageId = messageId, bitmap = null, previewType = "text")
    }

    fun show(
        context: Context,
        title: String,
        body: String,
        fromPk: String,
        messageId: String,
        bitmap: Bitmap?,
        previewType: String,
    ) {
        if (fromPk.isBlank() || !NotificationManagerCompat.from(context).areNotificationsEnabled()) return
        // The same message may come from the socket, the service and the poll: it is shown once.
        if (!NotificationDeduplicator.claimMessage(context, fromPk, body, previewType, messageId)) return
        val nm = context.getSystemService(NotificationManager::class.java) ?: return
        ensureChannel(nm, CHANNEL_MESSAGES, "Сообщения")
        val locked = AesFileCipher.isLocked(context)
        val notifId = fromPk.hashCode()

        val open = (context.packageManager.getLaunchIntentForPackage(context.packageName) ?: Intent()).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtra("chat_id", fromPk)
            putExtra("chat_name", title)
        }
        val builder = NotificationCompat.Builder(context, CHANNEL_MESSAGES)
            .setSmallIcon(R.drawable.ic_stat_garrotec)
            .setContentTitle(if (locked) "Garrotec" else title)
            .setContentText(if (locked) "Новое сообщение" else body)
            .setCategory(NotificationCompat.CATEGORY_MESSAGE)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
            .setAutoCancel(true)
            .setContentIntent(
                PendingIntent.getActivity(
                    context, notifId, open,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                ),
            )
        if (!locked) {
            if (bitmap != null) {
                builder.setLargeIcon(bitmap)
                    .setStyle(NotificationCompat.BigPictureStyle().bigPicture(bitmap).setSummaryText(body))
            } else {
                builder.setStyle(NotificationCompat.BigTextStyle().bigText(body))
            }
            // Inline reply; the receiver sends it and replaces this notification with a confirmation.
            val reply = Intent()
                .setComponent(ComponentName(context.packageName, "su.garrotec.notification.NotificationReplyReceiver"))
                .putExtra("notif_id", notifId)
                .putExtra("chat_id", fromPk)
                .putExtra("chat_name", title)
            val replyIntent = PendingIntent.getBroadcast(
                context, notifId, reply,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE,
            )
            builder.addAction(
                NotificationCompat.Action.Builder(0, "Ответить", replyIntent)
                    .addRemoteInput(RemoteInput.Builder("key_reply").setLabel("Сообщение").build())
                    .build(),
            )
        }
        nm.notify(notifId, builder.build())
    }

    fun showChannelPost(
        ctx: Context,
        channelId: String,
        notice: ChannelPostNotice,
        postId: String,
        accentArgb: Int,
        largeIcon: Bitmap?,
        picture: Bitmap?,
    ) {
        if (!NotificationManagerCompat.from(ctx).areNotificationsEnabled()) return
        if (!NotificationDeduplicator.claimEvent(ctx, "channel_post", "$channelId:$postId")) return
        val nm = ctx.getSystemService(NotificationManager::class.java) ?: return
        ensureChannel(nm, CHANNEL_POSTS, "Публикации каналов")
        val locked = AesFileCipher.isLocked(ctx)
        val open = (ctx.packageManager.getLaunchIntentForPackage(ctx.packageName) ?: Intent())
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        val builder = NotificationCompat.Builder(ctx, CHANNEL_POSTS)
            .setSmallIcon(R.drawable.ic_stat_garrotec)
            .setColor(accentArgb)
            .setContentTitle(if (locked) "Garrotec" else notice.title)
            .setContentText(if (locked) "Новая публикация" else notice.firstLine)
            .setSubText(if (locked) null else notice.badge)
            .setGroup(GROUP_POSTS)
            .setAutoCancel(true)
            .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
            .setContentIntent(
                PendingIntent.getActivity(ctx, "$channelId:$postId".hashCode(), open, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE),
            )
        if (!locked) {
            if (largeIcon != null) builder.setLargeIcon(largeIcon)
            if (picture != null) {
                builder.setStyle(NotificationCompat.BigPictureStyle().bigPicture(picture).setSummaryText(notice.text))
            } else {
                builder.setStyle(NotificationCompat.BigTextStyle().bigText(notice.text))
            }
        }
        nm.notify("$channelId:$postId".hashCode(), builder.build())
        postChannelSummary(ctx, nm, locked)
    }

    /** The group summary of the channel posts: the newest first, up to five lines. */
    private fun postChannelSummary(ctx: Context, nm: NotificationManager, locked: Boolean) {
        val posts = nm.activeNotifications
            .filter { it.notification.group == GROUP_POSTS && it.id != SUMMARY_POSTS_ID }
            .sortedWith(NotificationHelperPostChannelSummaryInlinedSortedByDescendingClosure())
        if (posts.size < 2) return
        val inbox = NotificationCompat.InboxStyle().setSummaryText("Каналы: ${posts.size}")
        if (!locked) {
            posts.take(5).forEach { sbn ->
                val extras = sbn.notification.extras
                inbox.addLine("${extras.getCharSequence("android.title") ?: ""}: ${extras.getCharSequence("android.text") ?: ""}")
            }
        }
        nm.notify(
            SUMMARY_POSTS_ID,
            NotificationCompat.Builder(ctx, CHANNEL_POSTS)
                .setSmallIcon(R.drawable.ic_stat_garrotec)
                .setContentTitle("Garrotec")
                .setContentText("Новые публикации: ${posts.size}")
                .setStyle(inbox)
                .setGroup(GROUP_POSTS)
                .setGroupSummary(true)
                .setAutoCancel(true)
                .build(),
        )
    }

    private fun ensureChannel(nm: NotificationManager, id: String, name: String) {
        if (nm.getNotificationChannel(id) == null) {
            nm.createNotificationChannel(NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH))
        }
    }
}
