/*
 * Draws a status label as a pill, where one colour drives both the faint fill and the text, so
 * callers pass only the status colour.
 */
package app.ui.compose

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** A rounded badge stating the peer key's verification status, tinted with [color]. */
@Composable
fun KeyStatusBadge(text: String, color: Color) {
    // The fill is the same colour at alpha 0.14, so opaque green gives a pale green pill behind
    // full-strength green text.
    Surface(
        shape = RoundedCornerShape(12.dp),
        color = color.copy(alpha = 0.14f),
    ) {
        // Padding sits on the text inside the Surface, so the pill's size follows the text plus 14
        // dp on each side and 8 dp above and below.
        Text(
            text,
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
            color = color,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}
