/*
 * Handles an inline reply typed into a message notification and sends it to the chat named in the
 * intent. While the app is locked, it only swaps the notification for an unlock prompt. Otherwise
 * it keeps the broadcast alive with goAsync and sends the reply and a read receipt on a background
 * thread. It then replaces the same notification with a confirmation or a failure notice.
 */
package su.garrotec.notification

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import androidx.core.app.NotificationCompat
import androidx.core.app.RemoteInput
import app.attachment.AesFileCipher
import app.attachment.CryptoManager
import app.auth.TokenStore
import su.garrotec.R
import su.garrotec.network.GarrotecAPI

class NotificationReplyReceiver : BroadcastReceiver() {

    override fun onReceive(ctx: Context, intent: Intent) {
        // Every notice below reuses this id, so it replaces the notification the reply came from;
        // a missing extra gives 0.
        val notifId = intent.getIntExtra("notif_id", 0)
        // When the app is locked, no reply text is read and nothing is sent.
        if (AesFileCipher.isLocked(ctx)) {
            val nm = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val locked = NotificationCompat.Builder(ctx, "garrotec_messages")
                .setSmallIcon(R.drawable.ic_stat_garrotec)
                .setContentTitle("Garrotec")
                .setContentText("Разблокируйте приложение для ответа")
                .setColor(Color.WHITE)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .build()
            nm.notify(notifId, locked)
            return
        }
        // A missing reply or chat id ends the call without a word, which leaves the original
        // notification as it was.
        val reply = RemoteInput.getResultsFromIntent(intent)
            ?.getCharSequence("key_reply")?.toString() ?: return
        val chatId   = intent.getStringExtra("chat_id") ?: return
        val chatName = intent.getStringExtra("chat_name") ?: ""

        // goAsync lets the background work outlive onReceive, as long as finish is called
        // afterwards.
        val pendingResult = goAsync()
        Thread {
            try {
                val prefs    = CryptoManager.getVaultPrefs(ctx)
                val tokenStr = TokenStore(ctx)
                // A missing server URL falls back to an empty string rather than stopping the
                // send.
                val baseUrl  = prefs.getString("server_url", "") ?: ""

                val api = GarrotecAPI(
                    tokens          = tokenStr,
                    baseUrl         = baseUrl,
                    context         = ctx.applicationContext
                )

                // Send only when the token store holds a key
                val hasPublicKey = tokenStr.getPublicKey() != null
                // Without a key nothing is sent and a failure notice is shown instead.
                if (!hasPublicKey) { notifyFailure(ctx, notifId); return@Thread }
                if (hasPublicKey) {
                    api.sendMessage(reply, chatId)
                    // A failed read receipt is ignored, so it cannot turn a sent reply into a
                    // failure notice.
                    try { api.sendReadReceipt(chatId) } catch (_: Exception) {}
                }

                // Show confirmation — hide details if app is locked
                val nm = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // The lock state is read again because it may have changed during the send; when
                // the app is locked, the confirmation hides the chat name and the reply text.
                val appIsLocked = AesFileCipher.isLocked(ctx)
                nm.notify(notifId, NotificationCompat.Builder(ctx, "garrotec_messages")
                    .setSmallIcon(R.drawable.ic_stat_garrotec)
                    .setContentTitle(if (appIsLocked) "Garrotec" else chatName)
                    .setContentText(if (appIsLocked) "Сообщение отправлено" else "Вы: $reply")
                    .setColor(if (appIsLocked) Color.WHITE else Color.TRANSPARENT)
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .build())
            } catch (_: Exception) {
                // Show that the reply was not sent
                try { notifyFailure(ctx, notifId) } catch (_: Exception) {}
            } finally {
                // This runs on every path, including the early return when no key exists, so the
                // broadcast is always released.
                pendingResult.finish()
            }
        }.start()
    }

    /**
     * Posts a general failure notice under the same id, both when no key exists and when sending
     * throws.
     */
    private fun notifyFailure(ctx: Context, notifId: Int) {
        val nm = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.notify(notifId, NotificationCompat.Builder(ctx, "garrotec_messages")
            .setSmallIcon(R.drawable.ic_stat_garrotec)
            .setContentTitle("Garrotec")
            .setContentText("Не удалось отправить сообщение")
            .setColor(Color.WHITE)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .build())
    }
}
