/*
 * Runs one user-facing action, chosen by an integer mode, each time the instance is invoked as a
 * no-argument function. The actions are opening notification, Bluetooth or Wi-Fi settings, playing
 * a tap sound, starting a risk scan, opening the terms or privacy link, requesting a pinned chat
 * widget, or checking post permission. The context and mode are fixed at construction, so an
 * instance always repeats the same action.
 */
package app.ui.compose

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.widget.Toast
import app.attachment.RiskMonitor
import app.media2.SoundPlayer
import app.permissions.PostPermissionChecker
import su.garrotec.notification.GarrotecPushService
import su.garrotec.widget.GarrotecChatWidget

/**
 * Any mode outside 0 to 8, including negatives, takes the Wi-Fi settings branch.
 */
class ActionRunner(private val context: Context, private val mode: Int) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> {
                // A failure while creating channels is swallowed, so the settings screen is still
                // attempted.
                runCatching { GarrotecPushService.createChannels(context) }
                val settings =
                    Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                        .putExtra(Settings.EXTRA_CHANNEL_ID, "garrotec_push_svc_v2")
                // NEW_TASK lets a context that is not an activity start the screen, and the Result
                // records whether the launch threw.
                val before = runCatching { context.startActivity(settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
                // Channel settings screen unavailable: fall back to the app's notification settings
                if (before.isFailure) {
                    runCatching {
                        context.startActivity(
                            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                        )
                    }
                }
            }
            // Modes 1, 2 and 3 behave identically.
            1 -> SoundPlayer.playTap(context)
            2 -> SoundPlayer.playTap(context)
            3 -> SoundPlayer.playTap(context)
            4 -> { RiskMonitor.instance.startScan(context) }
            5 -> ProfileComponents.openLink(context, "https://app.example/terms")
            6 -> ProfileComponents.openLink(context, "https://app.example/privacy")
            7 -> {
                val widgetManager = context.getSystemService(AppWidgetManager::class.java)
                // Pinning needs both the service and launcher support; otherwise a long toast
                // tells the user to add the widget from the home screen menu.
                if (widgetManager != null && widgetManager.isRequestPinAppWidgetSupported) {
                    widgetManager.requestPinAppWidget(ComponentName(context, GarrotecChatWidget::class.java), null, null)
                    // This toast asks the user to confirm, and it shows whatever
                    // requestPinAppWidget returned.
                    Toast.makeText(context, "Подтвердите добавление виджета", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(context, "Добавьте виджет через меню рабочего стола", Toast.LENGTH_LONG).show()
                }
            }
            8 -> PostPermissionChecker.check(context)
            // These intents carry the NEW_TASK flag like mode 0, but unlike mode 0 they are not
            // wrapped, so a missing screen throws here.
            9 -> context.startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            else -> context.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
