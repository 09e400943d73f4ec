/*
 * Draws a full-width, 38 dp tall rounded button for a look option. It is filled with the palette
 * accent, unless the style is "outline", which leaves it transparent with a 1 dp accent border.
 */
package app.ui.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.template.MiniAppPalette

@Composable
fun LookOptionContent(colors: MiniAppPalette, style: String, label: String) {
                Surface(
                    modifier = Modifier.fillMaxWidth().height(38.dp),
                    shape = RoundedCornerShape(12.dp),
                    color = if (style == "outline") Color.Transparent else colors.accent,
                    border = if (style == "outline") BorderStroke(1.dp, colors.accent) else null,
                ) {
                    // SendButtonText draws the label and receives the same palette, label and
                    // style.
                    SendButtonText(colors, label, style)(currentComposer, 0)
                }
}
