/*
 * Draws the up arrow used to step to the previous search match, at 20dp, with a fixed content
 * description.
 */
package app.ui.compose

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun PrevMatchArrow(focusIndex: Int) {
    Icon(
        imageVector = Icons.Default.KeyboardArrowUp,
        contentDescription = "Предыдущее совпадение",
        modifier = Modifier.size(20.dp),
        tint = if (focusIndex > 0) AppTheme.Palette.primaryState else AppTheme.Palette.accentLilac.copy(alpha = 0.45f),
    )
}
