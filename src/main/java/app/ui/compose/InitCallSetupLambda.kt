/*
 * Passes the scope, context and four status states unchanged to CallSetupHelper.refreshStatus,
 * which does all the work.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal fun InitCallSetupLambda(
    scope: CoroutineScope,
    notificationsGranted: MutableState<Boolean>,
    context: Context,
    overlayGranted: MutableState<Boolean>,
    batteryUnrestricted: MutableState<Boolean>,
    fsiAllowed: MutableState<Boolean>
) {
    // Named arguments keep the four Boolean states on the right parameters, since they share one
    // type and a positional swap would still compile.
    CallSetupHelper.refreshStatus(
        scope = scope,
        context = context,
        notificationsGranted = notificationsGranted,
        overlayGranted = overlayGranted,
        batteryUnrestricted = batteryUnrestricted,
        fsiAllowed = fsiAllowed
    )
}
