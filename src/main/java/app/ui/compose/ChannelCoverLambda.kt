package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.theme.ThemeColors

/**
 * The label of a text button in the channel screens, in the muted text colour of [palette]
 * (a [ThemeColors] or an [AppTheme.ChannelPalette]). Kind 5 is the reset of the channel search;
 * the others close a dialog (the cover dialog, the room avatar viewer).
 */
fun ChannelCoverLambda(palette: Any, kind: Int): @Composable RowScope.() -> Unit = {
    val color = when (palette) {
        is ThemeColors -> palette.textSecondary
        is AppTheme.ChannelPalette -> palette.textMuted
        else -> Color.White
    }
    Text(text = if (kind == 5) "Сбросить" else "Закрыть", color = color)
}
