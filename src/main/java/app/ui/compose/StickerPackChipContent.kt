/*
 * Draws one sticker-pack chip as a callable composable object. The background brush, text colour
 * and font weight all depend only on the highlighted flag.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors

/**
 * Чип набора стикеров: выделенный — с цветным градиентом и полужирным белым текстом,
 * иначе — с полупрозрачным фоном и обычным текстом.
 */
class StickerPackChipContent(
    private val label: String,
    private val highlighted: Boolean,
) {
    @Composable
    operator fun invoke() {
        val brush = if (highlighted) {
            Brush.horizontalGradient(
                listOf(
                    AppColors.primaryState.copy(alpha = 0.3f),
                    AppColors.surfaceBlue.copy(alpha = 0.22f)
                )
            )
        } else {
            // Both gradient stops use the same colour, so this paints flat 5% white while keeping
            // the same Brush type as the highlighted branch.
            Brush.horizontalGradient(
                listOf(
                    Color.White.copy(alpha = 0.05f),
                    Color.White.copy(alpha = 0.05f)
                )
            )
        }
        // The background is applied before the padding, so the tint also covers the 16 by 8 dp
        // padded area around the text.
        val modifier = Modifier
            .background(brush)
            .padding(horizontal = 16.dp, vertical = 8.dp)
        // Unselected text uses the rose accent colour instead of white. A chip's selection
        // therefore shows in its text colour and weight as well as its background.
        Text(
            text = label,
            modifier = modifier,
            color = if (highlighted) Color.White else AppColors.accentRose,
            fontSize = 14.sp,
            fontWeight = if (highlighted) FontWeight.SemiBold else FontWeight.Normal,
            maxLines = 1,
        )
    }
}
