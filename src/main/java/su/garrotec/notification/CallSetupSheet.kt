package su.garrotec.notification

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.theme.ThemeAccents

/**
 * The call setup offered once after login (app.ui.compose.CallPermissionCheckLambda raises it): the first
 * commit's sheet body (CallPermissionsSheetContent) over the screen. Each row opens its system screen; the
 * status is read again when the app comes back and after the notification request; the button closes it.
 */
@Composable
fun CallSetupSheet(onDismiss: () -> Unit) {
    val context = LocalContext.current
    val status = remember { mutableStateOf(CallPermissionsHelper.checkPermissions(context)) }
    val notificationLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        status.value = CallPermissionsHelper.checkPermissions(context)
    }
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) status.value = CallPermissionsHelper.checkPermissions(context)
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    val vendor = remember { CallPermissionsHelper.vendorLabel() }
    val aggressive = remember { CallPermissionsHelper.isAggressiveOem() }
    Surface(Modifier.fillMaxSize(), color = ThemeAccents.accentTeal) {
        CallPermissionsSheetContent(aggressive, context, notificationLauncher, vendor, onDismiss, status)
    }
}
