package keyboard.ui

import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

/**
 * Kind 0 needs the scope to be a TooltipScope; otherwise the cast throws.
 */
internal fun ActionContent(
    label: String,
    kind: Int,
): @Composable (Any) -> Unit = { scope ->
    when(kind){
        // tooltip of a selection action
        0 -> with(scope as TooltipScope) { PlainTooltip { Text(label) } }
        // chip text, a smiley when the label is empty
        else -> Text(label.takeIf { it.length > 0 }?:"😊", fontSize = 15.sp)
    }
}
