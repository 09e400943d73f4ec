package app.call.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import su.garrotec.notification.CallPermissionsHelper

/**
 * The actions of GarrotecApp's full-screen call notice (GarrotecAppRoot.kt:472); `kind` selects.
 * Kind 1, its confirm button: opens the system setting for full-screen notifications and closes
 * the notice ([state] back to false). Guess: that the state is cleared here.
 */
class CallScreenActions(val context: Context, val state: MutableState<*>, val kind: Int) : Function0<Unit> {
    override fun invoke() {
        CallPermissionsHelper.openFullScreenIntentSettings(context)
        @Suppress("UNCHECKED_CAST")
        (state as MutableState<Any?>).value = false
    }
}
