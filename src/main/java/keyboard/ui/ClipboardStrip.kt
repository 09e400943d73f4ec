package keyboard.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.currentComposer
import app.ui.compose.restartable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import keyboard.EditAction

/**
 * The strip shown instead of the suggestions while text is selected: the text tools, copy, cut and
 * undo ([SelectionStripContent] holds the items); undo is enabled by [canUndo]. Recomposed alone, it
 * runs again with the same arguments (CombinedActionLambda, kind 0, through SelectionActionStrip.ActionStrip).
 */
@Composable
@NonRestartableComposable
fun ClipboardStrip(
    onAction: (EditAction) -> Unit,
    onCopy: () -> Unit,
    onCut: () -> Unit,
    onUndo: () -> Unit,
    canUndo: Boolean,
    tint: Color,
    modifier: Modifier?,
) = currentComposer.restartable(-1582468093, CombinedActionLambda(onAction, onCopy, onCut, onUndo, canUndo, tint.value.toLong(), (modifier ?: Modifier), 0) as (Composer, Int) -> Unit) {
    LazyRow(
        modifier = (modifier ?: Modifier).fillMaxWidth().height(48.dp).padding(horizontal = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        content = SelectionStripContent(onAction, tint, onCopy, onCut, canUndo, onUndo),
    )
}
