package su.garrotec.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.auth.TokenStore

/**
 * Системные события: BOOT_COMPLETED, MY_PACKAGE_REPLACED и PUSH_ALARM —
 * поднимают push-сервис заново, если пользователь авторизован.
 */
class GarrotecPushReceiver : BroadcastReceiver() {
    override fun onReceive(ctx: Context, intent: Intent) {
        try {
            val app: Context = ctx.applicationContext
            val tokens = TokenStore(app)
            // Unlike GarrotecNotifyWorker, a refresh token alone is not enough here; without an
            // access token the service is not started.
            val pk = tokens.getPublicKey()?.takeIf { it.isNotBlank() } ?: return
            val tk = tokens.getAccessToken()?.takeIf { !it.isNullOrBlank() } ?: return
            when (intent.action) {
                Intent.ACTION_BOOT_COMPLETED,
                Intent.ACTION_MY_PACKAGE_REPLACED,
                "su.garrotec.PUSH_ALARM" -> {
                    // The original receiver context is passed, not the application context taken
                    // above.
                    GarrotecPushService.startFromBackground(ctx)
                }
                else -> { /* ignore */ }
            }
        } catch (_: Exception) {
            // Ошибки игнорируем.
        }
    }
}
