/*
 * Decides when to remind the user to allow full-screen intents for calls, keeping a missed-call
 * flag and the last prompt time in private preferences. The Context overload reads the live
 * permission state and the stored values, then delegates to the pure overload.
 * markMissedFullScreen raises the flag, and markPrompted clears it and records the time.
 */
package su.garrotec.notification

import android.content.Context
import android.content.SharedPreferences

object FullScreenIntentReminder {

    private const val PREFS = "garrotec_call_setup"
    private const val KEY_LAST_PROMPT = "fsi_last_prompt_at"
    private const val KEY_MISSED = "fsi_missed_call"

    /**
     * Three days: 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms.
     */
    const val REMIND_INTERVAL_MS = 3L * 24 * 60 * 60 * 1000

    fun shouldPrompt(
        allowed: Boolean,
        missedCall: Boolean,
        lastPromptAt: Long,
        now: Long
    ): Boolean = when {
        // A granted permission outranks everything, including a missed call.
        allowed -> false
        missedCall -> true
        // Zero or below means the user was never prompted.
        lastPromptAt <= 0L -> true
        // For example, now 300,000,000 and last 40,000,000 differ by 260,000,000, which is past
        // the interval, so the reminder shows.
        now - lastPromptAt >= REMIND_INTERVAL_MS -> true
        // Часы перевели назад — напоминаем, а не молчим до старой отметки.
        now < lastPromptAt -> true
        else -> false
    }

    fun shouldPrompt(ctx: Context, now: Long = System.currentTimeMillis()): Boolean {
        val prefs = prefs(ctx)
        val allowed = CallPermissionsHelper.checkPermissions(ctx).fullScreenIntentAllowed
        // Разрешение уже выдано — сбрасываем отметку о пропущенном звонке.
        if (allowed && prefs.getBoolean(KEY_MISSED, false)) {
            prefs.edit().remove(KEY_MISSED).apply()
        }
        return shouldPrompt(
            allowed = allowed,
            missedCall = prefs.getBoolean(KEY_MISSED, false),
            lastPromptAt = prefs.getLong(KEY_LAST_PROMPT, 0L),
            now = now
        )
    }

    /** Отмечает, что полноэкранный звонок так и не показался. */
    fun markMissedFullScreen(ctx: Context) {
        prefs(ctx).edit().putBoolean(KEY_MISSED, true).apply()
    }

    /** Показали — следующее напоминание через интервал. */
    fun markPrompted(ctx: Context, now: Long = System.currentTimeMillis()) {
        prefs(ctx).edit()
            .remove(KEY_MISSED)
            .putLong(KEY_LAST_PROMPT, now)
            .apply()
    }

    fun wasMissedCall(ctx: Context): Boolean = prefs(ctx).getBoolean(KEY_MISSED, false)

    private fun prefs(ctx: Context): SharedPreferences =
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
