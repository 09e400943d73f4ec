/*
 * Polls the friends list on a periodic WorkManager job while the user is logged in, and notifies
 * about chats whose last message changed. schedule enqueues one unique job that needs a network
 * connection, and cancel removes it by the same name. doWork checks the public key, tokens and
 * server address, then calls GarrotecAPI.getFriends and hands the array to checkAndNotify. A hash
 * of each chat's last message stays in a private preferences file between runs, so an unchanged
 * chat is not notified again.
 */
package su.garrotec.notification

import android.content.Context
import android.content.SharedPreferences
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.attachment.CryptoManager
import app.auth.TokenStore
import org.json.JSONArray
import su.garrotec.network.GarrotecAPI
import java.util.concurrent.TimeUnit

/**
 * WorkManager-воркер: запрашивает список друзей и показывает уведомления
 * о непрочитанных чатах. Хеш последнего сообщения хранится в SharedPreferences,
 * чтобы не дублировать уведомление для одного и того же чата при каждом тике.
 */
class GarrotecNotifyWorker(
    private val ctx: Context,
    params: WorkerParameters
) : CoroutineWorker(ctx, params) {

    companion object {
        private const val TAG = "GarrotecNotifyWorker"
        private const val PREFS_NOTIFY = "garrotec_notify_state"
        private const val WORK = "garrotec_notify"

        /**
         * KEEP leaves an already enqueued job under this name untouched, so repeated calls do not
         * restart its schedule.
         */
        fun schedule(context: Context) {
            val request = PeriodicWorkRequestBuilder<GarrotecNotifyWorker>(
                1, TimeUnit.MINUTES
            ).setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            )
            .setInitialDelay(1, TimeUnit.MINUTES)
            .addTag(WORK)
            .build()

            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                WORK,
                ExistingPeriodicWorkPolicy.KEEP,
                request
            )
        }

        fun cancel(context: Context) {
            WorkManager.getInstance(context).cancelUniqueWork(WORK)
        }
    }

    /**
     * Missing login data or a missing server address ends in success, so WorkManager does not
     * retry; only an exception around the friends request leads to retry.
     */
    override suspend fun doWork(): Result {
        val tokens = TokenStore(applicationContext)
        val pk = tokens.getPublicKey()
        if (pk.isNullOrBlank()) {
            // Юзер не залогинен — нечего поллить.
            return Result.success()
        }
        // Either token is enough; polling is skipped only when both are absent.
        if (tokens.getAccessToken() == null && tokens.getRefreshToken() == null) {
            return Result.success()
        }
        
        // Берём адрес сервера из CryptoManager.
        val serverUrl = CryptoManager.getServerUrl(applicationContext)
        if (serverUrl.isEmpty()) {
            return Result.success()
        }

        val prefs = ctx.getSharedPreferences(PREFS_NOTIFY, Context.MODE_PRIVATE)

        return try {
            val api = GarrotecAPI(tokens, serverUrl, context = applicationContext)
            val resp = api.getFriends()
            if (!resp.optBoolean("success")) return Result.success()
            val arr = resp.optJSONArray("friends") ?: JSONArray()
            checkAndNotify(arr, prefs, ctx)
            Result.success()
        } catch (e: Exception) {
            // Ошибка — попробуем ещё раз позже.
            Result.retry()
        }
    }

    /**
     * Entries with an empty message or zero unread keep their stored hash. All updates go through
     * one editor, which is applied after the loop. A friend whose parsing or notification throws
     * is skipped without saving its hash, so it is tried again on the next run.
     */
    private fun checkAndNotify(
        arr: JSONArray,
        prefs: SharedPreferences,
        ctx: Context
    ) {
        val edit = prefs.edit()
        for (i in 0 until arr.length()) {
            try {
                val f = arr.getJSONObject(i)
                val pbk = f.optString("public_key")
                val name = f.optString("username", "Собеседник")
                val last = f.optString("last_message", "")
                val unread = f.optInt("unread_count", 0)
                if (last.isEmpty() || unread == 0) continue

                val hashKey = "hash_$pbk"
                val prevHash = prefs.getInt(hashKey, 0)
                val nowHash = last.hashCode()
                // Only the text is hashed, so a new message that matches the previous one, e.g.
                // "ok" twice, gives no second notification.
                if (nowHash == prevHash) continue

                // E.g. "[видео]" becomes "🎬 Видео", text starting with the music note is kept
                // whole, and any other text is cut to its first 100 characters.
                val text = when {
                    last == "[фото]" -> "📷 Фото"
                    last == "[видео]" -> "🎬 Видео"
                    last.startsWith("🎵") -> last
                    last.startsWith("🎙") -> "🎙 Голосовое"
                    else -> last.take(100)
                }
                NotificationHelper.show(
                    context = ctx,
                    title = name,
                    body = text,
                    chatId = pbk,
                    messageId = "poll:$pbk:$nowHash:$unread"
                )
                edit.putInt(hashKey, nowHash)
            } catch (_: Exception) { /* next */ }
        }
        edit.apply()
    }
}
