/*
 * At activity start, sets the lock screen from the session and unlock state. If the user is logged
 * in and unlocked, it passes the launch intent to the notification, call and share handlers, in
 * that order.
 */
package app.actions

import app.attachment.AesFileCipher
import kotlinx.coroutines.CoroutineScope
import su.garrotec.MainActivity
import su.garrotec.viewmodel.GarrotecViewModel

class ActivityStartup(private val activity: MainActivity, private val viewModel: GarrotecViewModel) {
    operator fun invoke(scope: CoroutineScope) {
        activity.let { host ->
            val loggedIn = host.hasActiveSession()
            if (!loggedIn) {
                host.setLockScreenVisible(false)
            } else if (AesFileCipher.instance.checkUnlocked(host, true)) {
                host.setLockScreenVisible(true)
                host.requestUnlock()
            }
            // isLocked is read after any unlock request, so the intents are handled only if the
            // activity is not locked at this point.
            if (loggedIn && !host.isLocked()) {
                host.handleNotificationIntent(host.intent, viewModel)
                host.handleCallIntent(host.intent, viewModel)
                host.handleShareIntent(host.intent, viewModel)
            }
        }
    }
}
