package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color
import app.theme.ThemeColors

/**
 * The label of [ChannelCoverLambda] as a plain (RowScope, Composer, Int) function: ScreenLambda 1
 * wraps it in a composable lambda, and a composable lambda wrapped in another can't be called as one.
 */
class ChannelCoverLabel(private val palette: Any, private val kind: Int) : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) = composer.emit {
        val color = when (palette) {
            is ThemeColors -> palette.textSecondary
            is AppTheme.ChannelPalette -> palette.textMuted
            else -> Color.White
        }
        Text(text = if (kind == 5) "Сбросить" else "Закрыть", color = color)
    }
}
