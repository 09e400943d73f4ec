/*
 * Starts the push service when the view model reports a login and the store holds a non-blank
 * token and public key.
 */
package app.actions

import kotlinx.coroutines.CoroutineScope
import su.garrotec.GarrotecApplication
import su.garrotec.MainActivity
import su.garrotec.notification.GarrotecPushService
import su.garrotec.viewmodel.GarrotecViewModel

class PushServiceSync(private val activity: MainActivity, private val viewModel: GarrotecViewModel) {
    operator fun invoke(scope: CoroutineScope) {
        val app = activity.application as GarrotecApplication
        val store = app.serverStore
        val loggedIn = viewModel.isLoggedIn()
        val token = if (loggedIn) store.getAccessToken() else null
        val pub = if (!loggedIn || token == null) null else store.getPublicKey()
        val startService = loggedIn && token != null && !token.isBlank() && !pub.isNullOrBlank()
        if (startService) {
            GarrotecPushService.start(activity)
            return
        }

        // Otherwise the store is read again without the view-model check, and the service is
        // stopped only if the token or key is missing there. A stored pair with a logged-out view
        // model leaves the service as it is.
        val storedToken = store.getAccessToken()
        val storedPub = store.getPublicKey()
        if (storedToken.isNullOrBlank() || storedPub.isNullOrBlank()) {
            GarrotecPushService.stop(activity)
        }
    }
}
