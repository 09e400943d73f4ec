package app.ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/*
 * Rows of the delete-messages dialog (DeleteMessagesDialog, ListItemContent): a checkbox with what
 * it selects.
 */

/**
 * One selectable entry: a checkbox ([selected]), [primaryLabel] (the time of the first message) and
 * [secondaryLabel] (how many messages); a [muted] row is greyed and can't be toggled. A tap on the
 * row or the box runs [onClick].
 */
@Composable
fun DeleteSelectionRow(selected: Boolean, primaryLabel: String, secondaryLabel: String, muted: Boolean = false, onClick: () -> Unit) {
    val alpha = if (muted) 0.45f else 1f
    Row(
        Modifier.fillMaxWidth().clickable(enabled = !muted, onClick = onClick).padding(horizontal = 8.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Checkbox(
            checked = selected, onCheckedChange = { onClick() }, enabled = !muted,
            colors = CheckboxDefaults.colors(checkedColor = AppTheme.Palette.accent()),
        )
        Spacer(Modifier.width(8.dp))
        Column(Modifier.weight(1f)) {
            Text(primaryLabel, color = Color.White.copy(alpha = alpha), fontSize = 14.sp)
            Text(secondaryLabel, color = AppTheme.Palette.textMuted.copy(alpha = alpha), fontSize = 12.sp)
        }
    }
}

/** [DeleteSelectionRow] for a caller holding the composer. */
fun DeleteSelectionRow(
    selected: Boolean,
    primaryLabel: String,
    secondaryLabel: String,
    muted: Boolean,
    onClick: () -> Unit,
    composer: Composer,
    i: Int,
) {
    composer.emit { DeleteSelectionRow(selected, primaryLabel, secondaryLabel, muted, onClick) }
}

/** A "select all" row: a checkbox ([checked]) with [title]; a tap runs [onToggle] while [enabled]. */
@Composable
fun DeleteSelectionRow(checked: Boolean, title: String, enabled: Boolean, onToggle: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clickable(enabled = enabled, onClick = onToggle).padding(horizontal = 8.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Checkbox(
            checked = checked, onCheckedChange = { onToggle() }, enabled = enabled,
            colors = CheckboxDefaults.colors(checkedColor = AppTheme.Palette.accent()),
        )
        Spacer(Modifier.width(8.dp))
        Text(title, color = if (enabled) Color.White else Color.White.copy(alpha = 0.45f), fontSize = 14.sp)
    }
}
