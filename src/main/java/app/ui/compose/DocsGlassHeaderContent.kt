/*
 * Renders two icon buttons into a header row. The search button runs a StateAction built from the
 * folder and query state, and the overflow button opens a dropdown menu. The menu's visibility
 * lives entirely in menuExpanded: the button sets it, dismissal clears it, and the menu content
 * also receives it.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.DropdownMenu
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.activity.result.ActivityResultLauncher as ActivityLauncher
import app.theme.AppColors

@Composable
internal fun RowScope.DocsGlassHeaderContent(
    searchQuery: MutableState<*>,
    folderState: MutableState<*>,
    menuExpanded: MutableState<Boolean>,
    items: List<*>,
    sortOrder: ActivityLauncher<String>,
    selectedItems: SnapshotStateList<*>,
    selectionState: MutableState<*>,
) {
    // The label is passed as a Russian string, and each tap builds a new StateAction before
    // invoking it.
    DocumentSearchField(Icons.Default.Search, "Поиск в папке", Color.White) {
        StateAction(15, folderState, searchQuery).invoke()
    }
    Box {
        // The button only sets the flag, and the DropdownMenu below reads the same state on
        // recomposition to show itself.
        DocumentSearchField(Icons.Default.MoreVert, "Ещё", Color.White) {
            menuExpanded.value = true
        }
        DropdownMenu(
            expanded = menuExpanded.value,
            onDismissRequest = { menuExpanded.value = false },
            modifier = Modifier.background(AppColors.menuBackground),
        ) {
            ChannelInviteContent(items, sortOrder, menuExpanded, selectedItems, selectionState)
        }
    }
}
