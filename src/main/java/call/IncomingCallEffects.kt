package call

import app.ui.compose.activityFromContext
import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.LocalView

/**
 * While the incoming-call screen is shown, the screen stays on and the activity shows over the
 * lock screen and turns the display on; leaving the screen restores all three.
 */
@Composable
internal fun IncomingCallEffects() {
    val view = LocalView.current
    DisposableEffect(view) {
        val activity = view.context.activityFromContext()
        view.keepScreenOn = true
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            activity.setShowWhenLocked(true)
            activity.setTurnScreenOn(true)
        }
        onDispose {
            view.keepScreenOn = false
            if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                activity.setShowWhenLocked(false)
                activity.setTurnScreenOn(false)
            }
        }
    }
}
