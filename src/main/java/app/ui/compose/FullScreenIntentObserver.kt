/*
 * Drives a reminder about full-screen intent permission, checked on each resume while the user is
 * logged in. When the permission is missing, no reminder has been shown yet and the reminder
 * helper agrees, it records whether a call was missed, marks the prompt as made, then raises
 * promptState. Once the permission is granted, promptState is cleared. All results flow out
 * through the shared MutableState flags.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import su.garrotec.notification.CallPermissionsHelper
import su.garrotec.notification.FullScreenIntentReminder
import su.garrotec.viewmodel.GarrotecViewModel

class FullScreenIntentObserver(
    val viewModel: GarrotecViewModel,
    val context: Context,
    val reminderShown: MutableState<Boolean>,
    val missedCallState: MutableState<Boolean>,
    val promptState: MutableState<Boolean>,
) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Every other lifecycle event is ignored, as are resumes while logged out.
        if (event == Lifecycle.Event.ON_RESUME && viewModel.isLoggedIn()) {
            if (!CallPermissionsHelper.checkPermissions(context).fullScreenIntentAllowed) {
                if (!reminderShown.value && FullScreenIntentReminder.shouldPrompt(context)) {
                    // Filled in before promptState is raised, so the prompt already holds the
                    // missed-call flag when it appears.
                    missedCallState.value = FullScreenIntentReminder.wasMissedCall(context)
                    FullScreenIntentReminder.markPrompted(context)
                    promptState.value = true
                }
            } else {
                promptState.value = false
                FullScreenIntentReminder.shouldPrompt(context)
            }
        }
    }
}
