/*
 * Shows a gray dropdown menu that opens and closes with expandedState, and fills it by building a
 * DocumentsMenuItems from the same states, lists and view model. Because the items get the very
 * same state objects, any change they make is read by this menu on its next recomposition.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.material3.DropdownMenu
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.theme.ThemeAccents

class DocumentsMenuContent(
    private val context: android.content.Context,
    private val expandedState: androidx.compose.runtime.MutableState<Boolean>,
    private val showDeleteConfirm: androidx.compose.runtime.MutableState<Boolean>,
    private val deleteInProgress: androidx.compose.runtime.MutableState<Boolean>,
    private val selectedIdsState: androidx.compose.runtime.snapshots.SnapshotStateList<Any>,
    private val downloadContext: ArrayList<Any>,
    private val settingsUpdates: List<Any>,
    private val viewModel: su.garrotec.viewmodel.GarrotecViewModel
) {
    @Composable
    operator fun invoke() {
        // Reading expandedState.value here subscribes this composable, so flipping the state
        // recomposes it and opens or closes the menu.
        val expanded = expandedState.value
        // Closes the menu by resetting the expanded state
        val onDismissRequest = remember { StateSetterAction(3, expandedState) }
        // Inside content, the items object is built on each recomposition and then invoked with
        // the menu's column scope (this) as its receiver.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { onDismissRequest() },
            modifier = Modifier.background(ThemeAccents.accentGray),
            content = {
                DocumentsMenuItems(
                    context = context,
                    expandedState = expandedState,
                    showDeleteConfirm = showDeleteConfirm,
                    deleteInProgress = deleteInProgress,
                    selectedIdsState = selectedIdsState,
                    downloadContext = downloadContext,
                    settingsUpdates = settingsUpdates,
                    viewModel = viewModel
                )(this)
            }
        )
    }
}
