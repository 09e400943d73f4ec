package app.ui.compose

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.ui.compose.AppTheme.Palette
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * The encrypted drive: the documents of the current folder, by name and size.
 */
@Composable
fun DocumentsScreen(vm: GarrotecViewModel, onBack: () -> Unit) {
    ScreenPage("Документы", onBack) {
        if (vm.docsLoading) Text("Загрузка…", color = Palette.textSecondary)
        else if (vm.documents.isEmpty()) Text("Документов пока нет", color = Palette.textSecondary)
        LazyColumn {
            items(vm.documents, key = { it.docId }) { doc ->
                ScreenListRow(doc.filename, "${doc.size / 1024} КБ · ${doc.folder}")
            }
        }
    }
}

/** Shows or hides a dialog held in [state]. */
fun writeDialogShown(state: androidx.compose.runtime.MutableState<in Boolean>, shown: Boolean) {
    state.value = shown
}

/** The current value of a boolean flag state. */
fun readBooleanFlag(state: androidx.compose.runtime.MutableState<Boolean>): Boolean = state.value

/** Writes [value] into a boolean state. */
fun writeBooleanState(state: androidx.compose.runtime.MutableState<in Boolean>, value: Boolean) {
    state.value = value
}
