/*
 * Row content for a send button: the send glyph, a 7 dp gap and the bold label "Отправить".
 */
package app.ui.compose

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.theme.AppColors
import app.ui.arrowhint.SendGlyph

/**
 * The glyph and the text share AccentMint, so changing one colour without the other makes the
 * button's parts look different.
 */
internal val SendButtonContent2: @Composable RowScope.() -> Unit = {
    SendGlyph(null, 20.dp, AppColors.AccentMint)
    Spacer(Modifier.width(7.dp))
    Text("Отправить", color = AppColors.AccentMint, fontWeight = FontWeight.Bold)
}
