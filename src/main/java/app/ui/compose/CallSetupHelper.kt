package app.ui.compose

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import su.garrotec.notification.CallPermissionsHelper

/** The call set-up screen's view of what incoming calls need from the system. */
object CallSetupHelper {

    /**
     * Reads the current status (CallPermissionsHelper.checkPermissions) in [scope] and writes each
     * flag into its holder, so the screen shows it after the user comes back from a settings page.
     */
    @JvmStatic
    fun refreshStatus(
        scope: CoroutineScope,
        context: Context,
        notificationsGranted: MutableState<Boolean>,
        overlayGranted: MutableState<Boolean>,
        batteryUnrestricted: MutableState<Boolean>,
        fsiAllowed: MutableState<Boolean>,
    ) {
        scope.launch {
            val status = CallPermissionsHelper.checkPermissions(context)
            notificationsGranted.value = status.notificationsEnabled
            overlayGranted.value = status.overlayGranted
            batteryUnrestricted.value = status.batteryUnrestricted
            fsiAllowed.value = status.fullScreenIntentAllowed
        }
    }
}
