/*
 * Handles settings switches as a single function object whose kind picks one of four handlers.
 * Each handler casts the incoming value to Boolean and writes the result into the shared state.
 * Two kinds keep a Choice in that state and persist it through MediaCacheUtils, while the other
 * two hold a plain Boolean. When the lock cannot be enabled, the app-lock path sends the user to
 * Android security settings.
 */
package app.ui.compose

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.attachment.AesFileCipher
import app.attachment.Choice
import app.attachment.MediaCacheUtils
import su.garrotec.MainActivity
import su.garrotec.notification.GameNotificationSettings

/**
 * Обработчик переключателей раздела настроек; kind выбирает, какой переключатель обрабатывается.
 */
class SettingsToggleHandler(
    private val context: Context,
    private val state: MutableState<Any>,
    private val kind: Int,
) : (Any) -> Unit {
    override fun invoke(value: Any) {
        // Any kind other than 0, 1 or 2 falls through to game notifications.
        when (kind) {
            0 -> onChoiceEnabledChanged(value)
            1 -> onChoiceNamesChanged(value)
            2 -> onAppLockChanged(value)
            else -> onGameNotificationsChanged(value)
        }
    }

    // Первый флаг выбора; при выключении второй флаг тоже сбрасывается
    private fun onChoiceEnabledChanged(value: Any) {
        val on = value as Boolean
        // Turning the first flag off forces names to false. Turning it on keeps the stored names
        // value.
        val newNames = if (on) (state.value as Choice).names else false
        state.value = Choice(on, newNames)
        MediaCacheUtils.savePrivacyChoice(context, state.value as Choice)
    }

    // Второй флаг выбора, первый остаётся как есть
    private fun onChoiceNamesChanged(value: Any) {
        val names = value as Boolean
        state.value = Choice((state.value as Choice).enabled, names)
        MediaCacheUtils.savePrivacyChoice(context, state.value as Choice)
    }

    // Блокировка приложения; без защиты экрана Android включить её нельзя
    private fun onAppLockChanged(value: Any) {
        val on = value as Boolean
        val ctx = context
        val target = state
        if (!on) {
            // The return value of this call is ignored, so the state always becomes false.
            AesFileCipher.setLockEnabled(ctx, enabled = false)
            target.value = false
            return
        }
        if (AesFileCipher.setLockEnabled(ctx, enabled = true)) {
            target.value = true
            // Outside MainActivity, the lock is only marked as enabled and nothing is locked right
            // away.
            val act = ctx as? MainActivity ?: return
            // A second enable with the activity context can still fail. In that case the state
            // stays true while the user is sent to security settings.
            if (!AesFileCipher.setLockEnabled(act, enabled = true)) {
                act.startActivity(
                    Intent(Settings.ACTION_SECURITY_SETTINGS)
                )
                return
            }
            // Сразу блокируем: время ухода в фон записывается текущим
            synchronized(AesFileCipher) {
                // Under the AesFileCipher monitor, the unlocked flag is cleared and the current
                // time is stored as background_at_ms.
                if (AesFileCipher.isLockEnabled(act)) {
                    AesFileCipher.unlocked = false
                    act.applicationContext
                        .getSharedPreferences("garrotec_app_lock", 0)
                        .edit().putLong("background_at_ms", System.currentTimeMillis()).apply()
                }
            }
            act.setLocked(true)
            act.refreshLock()
            return
        }
        Toast.makeText(ctx, "Сначала включите PIN, пароль или биометрию Android", Toast.LENGTH_LONG)
            .show()
        ctx.startActivity(Intent(Settings.ACTION_SECURITY_SETTINGS))
    }

    // Уведомления игры
    private fun onGameNotificationsChanged(value: Any) {
        val on = value as Boolean
        state.value = on
        GameNotificationSettings.setEnabled(context, on)
    }
}
