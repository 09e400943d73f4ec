package app.call.ui

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.link.TransferManager
import app.maintenance.MaintenanceTask
import app.ui.compose.restartable

/**
 * The media library shared with the user's computers (Corvid Relay): the dialog body
 * [DeviceMediaDialogContent] over the library's items, and a full-screen photo
 * ([DeviceMediaPreviewContent]) while one is open. The picker's Uri goes to the library through
 * StateUpdateHandler kind 12, whose result text lands in the status line; each new status reloads
 * the item list (MaintenanceTask mode 5). Its restart lambda is ComposableRouter kind 0.
 */
@Composable
fun deviceMediaDialog(onDismiss: () -> Unit) = currentComposer.restartable(-1402781353, ComposableRouter(0, 0, onDismiss) as (Composer, Int) -> Unit) {
    val context = LocalContext.current
    val status = remember { mutableStateOf<Any?>("") }
    val bitmaps = remember { mutableStateMapOf<Any, Any?>() }
    val preview = remember { mutableStateOf<Any?>(null) }
    @Suppress("UNCHECKED_CAST")
    val picker = rememberLauncherForActivityResult(
        ActivityResultContracts.GetContent(),
        remember(status) { ui.chat.StateUpdateHandler(12, status) } as (Uri?) -> Unit
    )
    LaunchedEffect(status.value) { TransferManager.executor.execute(MaintenanceTask(5)) }
    @Suppress("UNCHECKED_CAST")
    Dialog(onDismiss, DialogProperties(usePlatformDefaultWidth = false)) {
        DeviceMediaDialogContent(
            TransferManager.pendingItems.value, context, onDismiss, picker,
            status as androidx.compose.runtime.MutableState<String>, bitmaps, preview as androidx.compose.runtime.MutableState<Any>
        ).invoke(currentComposer, 0)
    }
    val bitmap = preview.value as? ImageBitmap
    if (bitmap != null) {
        Dialog({ preview.value = null }, DialogProperties(usePlatformDefaultWidth = false)) {
            DeviceMediaPreviewContent(preview, bitmap).invoke(currentComposer, 0)
        }
    }
}
