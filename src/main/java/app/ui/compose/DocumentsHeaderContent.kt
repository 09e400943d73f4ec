/*
 * Draws the header row of a documents screen as three round icon buttons. One button acts on
 * showFolderDialog, one on showUploadDialog, and one opens a file picker through the activity
 * launcher. Each click action is kept in the composer's remembered-value slot inside its own
 * replace group, so recomposition hands docsRoundIcon the same lambda instance instead of a new
 * one. When Compose tracing is active, the body is wrapped in trace start and end calls.
 */
package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.CreateNewFolder
import androidx.compose.material.icons.filled.Devices
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.unit.dp
import app.call.ui.FilePickerAction
import androidx.activity.result.ActivityResultLauncher as ActivityLauncher

class DocumentsHeaderContent(
    private val activityLauncher: ActivityLauncher<String>,
    private val showFolderDialog: MutableState<Any?>,
    private val showUploadDialog: MutableState<Any?>,
) : (RowScope, Composer, Int) -> Unit {

    override fun invoke(scope: RowScope, composer: Composer, intValue: Int) {
        // When the change flags pass this check and the composer allows skipping, the previous
        // output is kept and nothing below runs.
        if ((intValue and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    1801684873, intValue, -1,
                    "su.garrotec.ui.screens.DocumentsScreen.<anonymous>.<anonymous>.<anonymous> (GarrotecDocumentScreens.kt:646)"
                )
            }
            val gear = Icons.Default.Devices
            composer.startReplaceGroup(964247672)
            // Composer.Empty means the slot was never filled, so the action is created only on
            // first composition and reused afterwards.
            var devicesAction = composer.rememberedValue()
            if (devicesAction == Composer.Empty) {
                devicesAction = BooleanStateSetter(29, showFolderDialog)
                composer.updateRememberedValue(devicesAction)
            }
            val toggleFolderDialog = devicesAction as () -> Unit
            composer.endReplaceGroup()
            docsRoundIcon(
                0f, 24624, 12, 0L, composer, gear,
                "Документы на моих устройствах", toggleFolderDialog
            )
            val newFolderIcon = Icons.Default.CreateNewFolder
            composer.startReplaceGroup(964251063)
            var newFolderAction = composer.rememberedValue()
            if (newFolderAction == Composer.Empty) {
                // The same pattern applies here: the StateSetterAction over showUploadDialog is
                // created once and then reused.
                newFolderAction = StateSetterAction(0, showUploadDialog)
                composer.updateRememberedValue(newFolderAction)
            }
            val toggleUploadDialog = newFolderAction as () -> Unit
            composer.endReplaceGroup()
            docsRoundIcon(
                0f, 24624, 12, 0L, composer, newFolderIcon,
                "Новая папка", toggleUploadDialog
            )
            val plus = Icons.Default.Add
            // dp.value gives the plain float, here 46f. Only the third button gets this size; the
            // first two pass 0f.
            val buttonSize = 46.dp.value
            composer.startReplaceGroup(964254589)
            val launcher = activityLauncher
            // Unlike the other two actions, this one depends on an object that can change between
            // compositions. A new launcher instance therefore replaces the remembered
            // FilePickerAction.
            val launcherChanged = composer.changedInstance(launcher)
            var uploadAction = composer.rememberedValue()
            if (launcherChanged || uploadAction == Composer.Empty) {
                uploadAction = FilePickerAction(launcher, 26)
                composer.updateRememberedValue(uploadAction)
            }
            val pickFile = uploadAction as () -> Unit
            composer.endReplaceGroup()
            docsRoundIcon(
                buttonSize, 3120, 4, 0L, composer, plus,
                "Загрузить файл", pickFile
            )
            // Closes the trace section opened above, and does so only while tracing is still
            // active.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
