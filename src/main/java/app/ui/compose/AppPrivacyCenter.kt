package app.ui.compose

import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * The privacy centre (AppPrivacyCenter.kt): a dialog whose surface (PrivacyCenterSurface) holds the
 * check of other apps' sensitive permissions (PrivacyCenterContent). The states are the ones the
 * surface passes on: loading, the search text, the error flag, the found apps and the chosen one;
 * the launcher opens the system settings screens. The check runs once when the dialog opens.
 */
@Composable
fun AppPrivacyCenter(onDismiss: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {}
    val loading = remember { mutableStateOf(true) }
    val query = remember { mutableStateOf("") }
    val error = remember { mutableStateOf(false) }
    val apps = remember { mutableStateOf(emptyList<String>()) }
    val selected = remember { mutableStateOf<String?>(null) }
    LaunchedEffect(Unit) { AppPermissionsAction(scope, loading, context, query, error, apps)() }
    Dialog(onDismiss, DialogProperties(usePlatformDefaultWidth = false),
        rememberComposableLambda(-1913717610, true,
            PrivacyCenterSurface(launcher, onDismiss, scope, context, loading, query, error, apps, selected)) as @Composable () -> Unit)
}
