/*
 * Turns moderator decisions on trust-mark applications, fetched from the API, into Android
 * notifications. check holds a mutex while it fetches the list, parses each entry with parse,
 * builds title and body with texts and posts one notification per decision on a channel that
 * ensureChannel creates when absent. The updates counter rises whenever a fetch yields a valid
 * decision, and the ids and statuses of posted decisions are sent back through trustSeen.
 */
package su.garrotec.notification

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.attachment.AesFileCipher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import org.json.JSONObject
import su.garrotec.MainActivity
import su.garrotec.R
import su.garrotec.network.GarrotecAPI

object TrustDecisionNotifier {
    private const val TAG = "TrustDecision"
    const val CHANNEL = "garrotec_trust_decisions"
    private val lock = Mutex()
    /**
     * Starts at 0; only its changes matter, each marking a fetch that returned at least one valid
     * decision.
     */
    private val _updates = MutableStateFlow(0L)
    val updates: StateFlow<Long> = _updates.asStateFlow()

    data class Decision(
        val id: Long,
        val kind: String,
        val subjectId: String,
        val subjectName: String,
        val status: String,
        val reason: String,
        val markNumber: String,
    ) { val approved get() = status == "approved" }

    private fun ensureChannel(ctx: Context) {
        val nm = ctx.getSystemService(NotificationManager::class.java) ?: return
        // The channel is created only when absent, so later calls are just a lookup.
        if (nm.getNotificationChannel(CHANNEL) == null) {
            nm.createNotificationChannel(NotificationChannel(CHANNEL,
                "Garrotec Знак доверия", NotificationManager.IMPORTANCE_DEFAULT).apply {
                description = "Решения модератора по заявкам на Знак доверия"
            })
        }
    }

    fun parse(o: JSONObject?): Decision? {
        val id = o?.optLong("id", 0L) ?: 0L
        val status = o?.optString("status").orEmpty()
        // Null input, an id of 0 or less, or a status outside the three listed yields null; other
        // missing fields become empty strings.
        return if (id > 0 && status in setOf("pending","approved","rejected"))
            Decision(id,o!!.optString("kind"),o.optString("subject_id"),o.optString("subject_name"),
                status,o.optString("reason"),o.optString("mark_number")) else null
    }
    fun texts(d: Decision, hideContent: Boolean): Pair<String, String> {
        // A named bot becomes @name and a named channel is quoted; blank names fall back to a
        // generic phrase, and any kind other than channel is worded as a bot.
        val what = if (d.kind=="bot" && d.subjectName.isNotBlank()) "@${d.subjectName}"
            else if (d.kind=="channel" && d.subjectName.isNotBlank()) "Канал «${d.subjectName}»"
            else if (d.kind=="channel") "Ваш канал" else "Ваш бот"
        if (hideContent) return "Знак доверия" to "Есть обновление по заявке. Откройте Garrotec."
        // Any status other than pending or approved gets the rejection text, with a blank reason
        // replaced by a pointer to the app.
        return when (d.status) {
            "pending" -> "Заявка на знак принята" to "$what: заявка получена и ждёт проверки модератора."
            "approved" -> "Знак доверия выдан" to "$what получил знак ${d.markNumber}. Собеседники видят зелёную отметку."
            else -> "Заявка на знак отклонена" to "$what: ${d.reason.ifBlank{"причина в приложении"}}. Можно исправить и подать снова."
        }
    }
    // Fetches new moderator decisions, posts a notification for each one and reports the shown ones back.
    suspend fun check(ctx: Context, api: GarrotecAPI): Int {
        // Concurrent calls run one at a time; the finally block releases the lock on every return
        // path, including the early zeros.
        lock.lock()
        try {
            val r = runCatching { api.trustDecisions() }.getOrNull() ?: return 0
            if (!r.optBoolean("success")) return 0
            val arr = r.optJSONArray("decisions") ?: return 0
            val items = (0 until arr.length()).mapNotNull { parse(arr.optJSONObject(it)) }
            if (items.isEmpty()) return 0
            // Bumped before the permission check, so collectors hear of new decisions even when
            // none can be posted and none are reported seen.
            _updates.value++
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU && ctx.checkSelfPermission(
                    Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) return 0
            ensureChannel(ctx)
            val hide = AesFileCipher.hideNotificationContent(ctx)
            val acked = mutableListOf<Pair<Long,String>>()
            // Each decision runs in its own runCatching: if building or posting it throws, it is
            // left out of acked and the loop continues.
            for (d in items) runCatching {
                    val (t,x) = texts(d, hide)
                    // A positive id maps into 0x7A000000..0x7AFFFFFE, e.g. id 5 gives 0x7A000005;
                    // it also serves as the PendingIntent request code.
                    val id = (d.id % 0x00FFFFFF).toInt() + 0x7A000000
                    val open = PendingIntent.getActivity(ctx, id, Intent(ctx, MainActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        if (d.kind=="bot") { putExtra("chat_id",d.subjectId); putExtra("chat_name",d.subjectName) }
                    }, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                    NotificationManagerCompat.from(ctx).notify(id, NotificationCompat.Builder(ctx, CHANNEL).apply {
                        setSmallIcon(R.drawable.ic_notification); setContentTitle(t); setContentText(x)
                        setStyle(NotificationCompat.BigTextStyle().bigText(x)); setColor(if (d.approved) 0xFF2ED47A.toInt() else 0xFFFFB020.toInt())
                        setAutoCancel(true); setContentIntent(open); setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                    }.build())
                    acked += d.id to d.status
                }
            // A failing trustSeen call is ignored and the posted count is still returned.
            if (acked.isNotEmpty()) runCatching { api.trustSeen(acked) }
            return acked.size
        } finally { lock.unlock() }
    }
}
