/*
 * For a logged-in user, checks the call permissions and, if any required one is missing, sets
 * launched to ask for setup only once, remembered in private preferences.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.runtime.MutableState
import su.garrotec.notification.CallPermissionsHelper
import su.garrotec.viewmodel.GarrotecViewModel

internal fun CallPermissionCheckLambda(
    viewModel: GarrotecViewModel,
    context: Context,
    launched: MutableState<Boolean>
) {
    if (!viewModel.isLoggedIn()) return
    val status = CallPermissionsHelper.checkPermissions(context)
    val prefs = context.getSharedPreferences("garrotec_call_setup", Context.MODE_PRIVATE)
    // Overlay permission counts only when isAggressiveOem is true; otherwise it is ignored.
    val nowAllOk = status.notificationsEnabled &&
            status.batteryUnrestricted &&
            status.fullScreenIntentAllowed &&
            (!CallPermissionsHelper.isAggressiveOem() || status.overlayGranted)
    if (!nowAllOk) {
        val already = prefs.getBoolean("prompted_v3", false)
        if (!already) {
            // The flag is saved before launching, so later checks never prompt again, even if
            // permissions stay missing.
            prefs.edit().putBoolean("prompted_v3", true).apply()
            launched.value = true
        }
    }
}
