package app.ui.compose

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.ui.compose.AppTheme.Palette
import su.garrotec.viewmodel.GarrotecViewModel
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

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

/**
 * A tile of the mesh screen: [icon], [title] and the [subtitle] under it; a tap runs [onClick]
 * while [enabled].
 */
@Composable
fun MeshActionTile(
    title: String,
    subtitle: String,
    icon: androidx.compose.ui.graphics.vector.ImageVector,
    modifier: androidx.compose.ui.Modifier = androidx.compose.ui.Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    val shape = androidx.compose.foundation.shape.RoundedCornerShape(16.dp)
    androidx.compose.foundation.layout.Row(
        modifier.clip(shape)
            .background(Palette.surface.copy(alpha = 0.7f))
            .border(1.dp, Palette.accent.copy(alpha = 0.25f), shape)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(12.dp)
            .alpha(if (enabled) 1f else 0.5f),
        verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
    ) {
        androidx.compose.material3.Icon(icon, contentDescription = null, tint = Palette.accent)
        androidx.compose.foundation.layout.Spacer(androidx.compose.ui.Modifier.width(10.dp))
        androidx.compose.foundation.layout.Column {
            Text(title, color = Palette.textPrimary, fontSize = 14.sp, fontWeight = androidx.compose.ui.text.font.FontWeight.SemiBold)
            Text(subtitle, color = Palette.textSecondary, fontSize = 12.sp, maxLines = 2)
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
