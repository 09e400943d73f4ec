/*
 * Shows a settings panel whose content gets a state flag saying whether push notifications are
 * off. The flag is read once on first composition and read again on each resume of the lifecycle
 * owner, so it updates after the user returns from the system notification settings.
 */
package app.ui.compose

import android.app.NotificationManager
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner

@Composable
fun BackgroundMarkSettings() {
    val ctx = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val pushDisabled = remember { mutableStateOf(isPushNotificationDisabled(ctx)) }
    // Keyed on the lifecycle owner: if the owner changes, the old observer is removed and a new
    // one is added to the new lifecycle.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) pushDisabled.value = isPushNotificationDisabled(ctx)
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    SettingsPanel { BackgroundMarkSettingsContent(ctx, pushDisabled)(androidx.compose.runtime.currentComposer, 0) }
}

// True when notifications are switched off for the app or the push channel is muted.
fun isPushNotificationDisabled(ctx: Context): Boolean {
    // If no notification service is available, the check reports notifications as enabled.
    val manager: NotificationManager = ctx.getSystemService(NotificationManager::class.java) ?: return false
    if (!manager.areNotificationsEnabled()) return true
    // A channel that does not exist counts as not muted.
    val channel = manager.getNotificationChannel("garrotec_push_svc_v2") ?: return false
    return channel.importance == NotificationManager.IMPORTANCE_NONE
}
