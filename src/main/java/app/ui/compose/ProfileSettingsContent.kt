/*
 * Composable that appends the profile settings group to a column: a header, the profile section
 * and, only for a logged-in user, a rounded accent surface holding the settings card. For that
 * card it gathers app dependencies and two remembered states, one seeded from deps.enabled and one
 * from the notification permission check. A permission observer bound to the lifecycle owner also
 * gets the permission state, and DisposableEffect is called with the owner and that observer.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import app.permissions.PostPermissionChecker
import app.ui.compose.AppTheme
import su.garrotec.GarrotecApplication
import su.garrotec.viewmodel.GarrotecViewModel

@Composable
fun ColumnScope.ProfileSettingsContent(
    viewModel: GarrotecViewModel,
    context: Context
) {
    SettingsGroupHeader(SettingsHeaders.profile)
    ProfileSection(16.dp, Modifier)
    if (viewModel.isLoggedIn) {
        Spacer(Modifier.height(16.dp))
        // The cast assumes the application context is a GarrotecApplication; any other application
        // class would throw here.
        val deps = (LocalContext.current.applicationContext as GarrotecApplication).appDependencies()
        // Remembered without keys, so the value is read from deps only on first composition; later
        // recompositions keep whatever the card has written.
        val enabled = remember { mutableStateOf(deps.enabled) }
        // Seeded once from the permission check; the same state object is passed to the observer
        // and the card, so both see one value.
        val notificationGranted = remember { mutableStateOf(PostPermissionChecker.isGranted(context)) }
        val lifecycleOwner = LocalLifecycleOwner.current
        // The observer is only recreated when the context or the lifecycle owner changes
        val permissionObserver = remember(context, lifecycleOwner) {
            PermissionStateObserver(lifecycleOwner, notificationGranted, context)
        }
        DisposableEffect(lifecycleOwner, permissionObserver)

        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(20.dp),
            color = AppTheme.Palette.accentIndigo
        ) {
            // Receives the same state instances created above rather than copies of their values.
            ProfileSettingsCard(deps, enabled, context, notificationGranted)
        }
    }
}
