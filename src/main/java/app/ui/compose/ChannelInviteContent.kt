package app.ui.compose

import androidx.activity.result.ActivityResultLauncher
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.Color

/**
 * Entries of the overflow menu of a folder view: upload a file into the folder through the picker,
 * select every item of the folder, or clear the selection. Each entry closes the menu first.
 * (Guessed from the caller: the menu of DocsGlassHeaderContent.)
 */
@Composable
fun ChannelInviteContent(
    items: List<*>,
    filePicker: ActivityResultLauncher<String>,
    menuExpanded: MutableState<Boolean>,
    selectedItems: SnapshotStateList<*>,
    selectionState: MutableState<*>,
) {
    DropdownMenuItem(
        text = { Text("Загрузить файл", color = Color.White) },
        onClick = {
            menuExpanded.value = false
            filePicker.launch("*/*")
        },
    )
    if (items.isNotEmpty()) {
        DropdownMenuItem(
            text = { Text("Выбрать все", color = Color.White) },
            onClick = {
                menuExpanded.value = false
                @Suppress("UNCHECKED_CAST")
                val selected = selectedItems as SnapshotStateList<Any?>
                selected.clear()
                selected.addAll(items)
                if (selectionState.value is Boolean) {
                    @Suppress("UNCHECKED_CAST")
                    (selectionState as MutableState<Boolean>).value = true
                }
            },
        )
    }
    if (selectedItems.isNotEmpty()) {
        DropdownMenuItem(
            text = { Text("Снять выделение", color = Color.White) },
            onClick = {
                menuExpanded.value = false
                selectedItems.clear()
                if (selectionState.value is Boolean) {
                    @Suppress("UNCHECKED_CAST")
                    (selectionState as MutableState<Boolean>).value = false
                }
            },
        )
    }
}
