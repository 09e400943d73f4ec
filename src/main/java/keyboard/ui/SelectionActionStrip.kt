/*
 * Shows a fixed-height, scrollable row of four icon actions: tool dock, copy, cut and undo. Each
 * action is wrapped in a tooltip that shows its description. Copy and cut are disabled without a
 * selection. The tool-dock action receives the selection flag.
 */
package keyboard.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.Undo
import androidx.compose.material.icons.rounded.AutoAwesome
import androidx.compose.material.icons.rounded.ContentCopy
import androidx.compose.material.icons.rounded.ContentCut
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import su.garrotec.R

/**
 * Контекстная action-панель полосы: действия с выделенным текстом + tool-dock.
 */
@Composable
fun SelectionActionStrip(
    onTool: (Boolean) -> Unit,
    onCopy: () -> Unit,
    onCut: () -> Unit,
    onUndo: () -> Unit,
    hasSelection: Boolean,
    tint: Color,
    modifier: Modifier = Modifier,
) {
    // The row is 48dp high with 8dp horizontal padding and 2dp gaps. Because it is a LazyRow, the
    // actions scroll when the width cannot fit them.
    LazyRow(
        modifier = modifier.height(48.dp).padding(horizontal = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        item {
            // Stays enabled with or without a selection and passes the hasSelection value captured
            // at composition to onTool.
            Action(
                tint,
                Icons.Rounded.AutoAwesome,
                stringResource(R.string.kbd_action_tool_dock),
                onClick = { onTool(hasSelection) },
            )
        }
        item {
            // Disabled while nothing is selected, so onCopy only fires when hasSelection is true.
            Action(
                tint,
                Icons.Rounded.ContentCopy,
                stringResource(R.string.kbd_action_copy),
                enabled = hasSelection,
                onClick = onCopy,
            )
        }
        item {
            // Disabled under the same condition as copy.
            Action(
                tint,
                Icons.Rounded.ContentCut,
                stringResource(R.string.kbd_action_cut),
                enabled = hasSelection,
                onClick = onCut,
            )
        }
        item {
            // Keeps the default enabled = true, so undo is available regardless of selection.
            Action(tint, Icons.AutoMirrored.Rounded.Undo, stringResource(R.string.kbd_action_undo), onClick = onUndo)
        }
    }
}

/**
 * Shows one icon button inside a TooltipBox using the plain-tooltip position provider. The
 * description serves both as the tooltip text and as the button's description.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun Action(
    tint: Color,
    icon: ImageVector,
    description: String,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // The tooltip content is remembered keyed on description, so it is rebuilt only when the text
    // changes. The tooltip state is remembered per call site.
    TooltipBox(
        positionProvider = TooltipDefaults.rememberPlainTooltipPositionProvider(),
        tooltip = ui.chat.composableCast(remember(description) { ActionContent(description, 0) }),
        state = rememberTooltipState(),
    ) {
        // The button lambda is invoked directly with the current composer. The tint's packed ULong
        // value is passed as a Long holding the same bits.
        SelectionActionButton(onClick, enabled, tint.value.toLong(), icon, description).invoke(currentComposer, 0)
    }
}
