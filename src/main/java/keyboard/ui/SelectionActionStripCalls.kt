package keyboard.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/** Java-callable entry to [SelectionActionStrip] (the restart lambda CombinedActionLambda kind 0 calls it). */
object SelectionActionStrip {
    @JvmStatic
    @JvmName("ActionStrip")
    @Composable
    fun ActionStrip(
        onTool: (Boolean) -> Unit,
        onCopy: () -> Unit,
        onCut: () -> Unit,
        onUndo: () -> Unit,
        hasSelection: Boolean,
        tint: Color,
        modifier: Modifier,
    ) {
        SelectionActionStrip(onTool, onCopy, onCut, onUndo, hasSelection, tint, modifier)
    }
}
