package keyboard.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import keyboard.EditAction

/**
 * The strip shown instead of the suggestions while text is selected: the text tools, copy, cut and
 * undo ([SelectionStripContent] holds the items); undo is enabled by [canUndo].
 */
@Composable
fun ClipboardStrip(
    onAction: (EditAction) -> Unit,
    onCopy: () -> Unit,
    onCut: () -> Unit,
    onUndo: () -> Unit,
    canUndo: Boolean,
    tint: Color,
    modifier: Modifier?,
) {
    LazyRow(
        modifier = (modifier ?: Modifier).fillMaxWidth().height(48.dp).padding(horizontal = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        content = SelectionStripContent(onAction, tint, onCopy, onCut, canUndo, onUndo),
    )
}
