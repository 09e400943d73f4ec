/*
 * Shows a modal dialog that asks the user to confirm a list of permissions. The dialog's content
 * is drawn by DisclosureSurface. A tap outside the dialog is ignored, but the back key dismisses
 * it. Both the back key and the surface's dismiss action call the same onDismiss.
 */
package app.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import app.ui.compose.restartable
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.permission.ui.DisclosureSurface
import app.permission.ui.PermissionItem

@Composable
internal fun PermissionDisclosureDialog(
    title: String,
    description: String,
    items: List<PermissionItem>,
    confirmLabel: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) = currentComposer.restartable(-207751348, ui.chat.ComposeRouteCall(title, description, items, confirmLabel, onConfirm, onDismiss, 0) as (Composer, Int) -> Unit) {
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(dismissOnClickOutside = false, dismissOnBackPress = true),
    ) {
        DisclosureSurface(
            title = title,
            description = description,
            items = items,
            confirmLabel = confirmLabel,
            onConfirm = onConfirm,
            onDismiss = onDismiss,
        )
    }
}
