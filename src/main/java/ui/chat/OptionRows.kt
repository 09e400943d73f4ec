/*
 * Draws a selectable option row: the label on the left, its count on the right, on a rounded tint
 * of the style's accent. The composable overload runs its body through restartable with a
 * MultiScreenLambda that holds the same five arguments. The static overload takes an explicit
 * composer and forwards to it through emit, after casting the untyped click handler back to () ->
 * Unit.
 */
package ui.chat

import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.currentComposer
import app.ui.compose.restartable
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.compose.emit

/** Option rows (MultiScreenLambda kind 0 replays them). Guessed: only the arguments are known. */
object OptionRows {
    /** Option [text] with its count [number], on [style]'s accent while [selected]; a tap runs [onClick]. */
    @Composable
    @JvmName("OptionRowContent")
    @NonRestartableComposable
    fun OptionRow(text: String, number: Int, selected: Boolean, style: RowStyle, onClick: () -> Unit) = currentComposer.restartable(1362414830, MultiScreenLambda(text, number, selected, style, onClick, 0, 0) as (Composer, Int) -> Unit) {
        // Selection changes only the tint strength: the accent at 22% alpha when selected, 6%
        // otherwise. Clip comes first, so both the tint and the click ripple follow the 12 dp
        // corners.
        Row(
            Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp))
                .background(style.accent.copy(alpha = if (selected) 0.22f else 0.06f))
                .clickable(onClick = onClick).padding(horizontal = 14.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the label all the width the count leaves, which pushes the count to
            // the end. A selected label is set in semibold.
            Text(text, color = style.text, fontSize = 15.sp, fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal, modifier = Modifier.weight(1f))
            Spacer(Modifier.width(8.dp))
            // The count uses the style's text colour at 70% alpha and a smaller size, so it reads
            // as secondary to the label.
            Text(number.toString(), color = style.text.copy(alpha = 0.7f), fontSize = 13.sp)
        }
    }

    /** [OptionRow] with the composer passed in. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun OptionRow(text: String, number: Int, selected: Boolean, style: RowStyle, onClick: Function0<*>, composer: Composer, changed: Int) {
        // The cast turns the Function0 that callers pass back into the () -> Unit that the
        // composable takes; changed is not forwarded.
        composer.emit { OptionRow(text, number, selected, style, onClick as () -> Unit) }
    }
}
