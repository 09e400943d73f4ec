/*
 * Draws a numeric value as a bold, centred, 18sp label in the theme's ink colour, with its text
 * produced by ExpressionEngine.format2 and its width fixed at 52dp.
 */
package pelvivel

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class StepperLabel(val theme: PelviVelTheme) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        value: Double,
    ) {
        // The fixed 52dp width keeps the label's slot the same size whatever the formatted text's
        // length.
        Text(
            text = ExpressionEngine.format2(value),
            modifier = Modifier.width(52.dp),
            color = theme.ink,
            fontSize = 18.sp,
            fontWeight = androidx.compose.ui.text.font.FontWeight.Bold,
            textAlign = androidx.compose.ui.text.style.TextAlign.Center,
        )
    }
}
