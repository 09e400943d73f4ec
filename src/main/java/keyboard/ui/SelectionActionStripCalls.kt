package keyboard.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import keyboard.EditAction

/**
 * Java-callable entry to the selection strip that the restart lambda CombinedActionLambda (kind 0) calls: the
 * running strip is [ClipboardStrip] (its items are SelectionStripContent, whose arguments the lambda holds).
 */
object SelectionActionStrip {
    @JvmStatic
    @JvmName("ActionStrip")
    @Composable
    fun ActionStrip(
        onTool: (EditAction) -> Unit,
        onCopy: () -> Unit,
        onCut: () -> Unit,
        onUndo: () -> Unit,
        hasSelection: Boolean,
        tint: Color,
        modifier: Modifier,
    ) {
        ClipboardStrip(onTool, onCopy, onCut, onUndo, hasSelection, tint, modifier)
    }
}
