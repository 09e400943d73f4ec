/*
 * Lays out a send button's row content: a single-line semibold label, then a glyph, both tinted
 * with the color given at construction.
 */
package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.arrowhint.SendGlyph

class SendButtonContent(private val textColor: Color) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // Turning off soft wrapping and capping at one line keeps the label on a single line even
        // in a narrow row.
        Text(
            text = "Отправить",
            color = textColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            softWrap = false,
            maxLines = 1
        )
        // Fixed 4 dp gap between the label and the 18 dp glyph.
        Spacer(Modifier.width(4.dp))
        SendGlyph(null, 18.dp, textColor)
    }
}
