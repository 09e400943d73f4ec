package widgets

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import app.util.keysDialog

/**
 * GarrotecScreenDialogs.kt's KeysDialog, shown after registration or on request: the first
 * commit's body (app/util/ScreenDialogs.kt keysDialog) under the name GarrotecAppRoot calls.
 */
@Composable
fun ExportKeysDialog(privateKey: String, onDismiss: () -> Unit) = keysDialog(0, currentComposer, privateKey, onDismiss)
