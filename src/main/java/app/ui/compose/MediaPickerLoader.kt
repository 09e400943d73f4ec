package app.ui.compose

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import su.garrotec.notification.CallPermissionsHelper

/**
 * The call set-up's answer to the system's permission dialog (ApproveCodeAction kind 1): once
 * [permissions] were asked for, the current status (CallPermissionsHelper.checkPermissions) is read
 * again into the four flags, as CallSetupHelper.refreshStatus does after a settings page.
 */
class MediaPickerLoader(
    private val permissions: List<String>,
    private val context: Context,
    private val notificationsGranted: MutableState<Boolean>,
    private val overlayGranted: MutableState<Boolean>,
    private val batteryUnrestricted: MutableState<Boolean>,
    private val fsiAllowed: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val status = CallPermissionsHelper.checkPermissions(context)
        notificationsGranted.value = status.notificationsEnabled
        overlayGranted.value = status.overlayGranted
        batteryUnrestricted.value = status.batteryUnrestricted
        fsiAllowed.value = status.fullScreenIntentAllowed
    }
}
