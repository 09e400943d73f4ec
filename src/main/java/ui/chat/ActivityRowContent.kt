/*
 * Draws a small rounded chip for an ActivityKind. Each kind maps to one accent color, used faintly
 * for the fill, at medium alpha for the border, and at full strength for the indicator and label.
 * In the row, an animated indicator from ChatIndicators chosen by kind comes before a bold
 * one-line label. The lambda is an extension on AnimatedContentScope, so it can serve as the
 * content block of AnimatedContent keyed on the kind.
 */
package ui.chat

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.camera.usecase.ComposeUtils

val ActivityRowContent: @Composable AnimatedContentScope.(ActivityKind) -> Unit = { kind ->
    val shape = RoundedCornerShape(12.dp)
    val color = when (kind) {
        ActivityKind.VOICE -> Color(0xFF7DF9FF)
        ActivityKind.STREAM -> Color(0xFFFF5C7A)
        ActivityKind.CONFETTI -> Color(0xFFFFC857)
        ActivityKind.FIRE -> Color(0xFFFFD36B)
        ActivityKind.VAULT -> Color(0xFFB68CFF)
        ActivityKind.MICRO -> Color(0xFFFF4FA3)
    }
    val rowModifier = Modifier
        .height(24.dp)
        .clip(shape)
        .background(color.copy(alpha = 0.14f))
        .border(1.dp, color.copy(alpha = 0.45f), shape)
        .padding(horizontal = 6.dp, vertical = 0.dp)
    Row(
        modifier = rowModifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // VOICE and MICRO share the voice-bars indicator. CONFETTI and FIRE both cycle emoji, with
        // different intervalMs values: 520 and 380.
        when (kind) {
            ActivityKind.STREAM -> {
                ChatIndicators.recDot(tint = color)
            }

            ActivityKind.CONFETTI -> {
                ChatIndicators.cyclingGlyph(
                    glyphs = listOf("\uD83D\uDE3A", "\uD83D\uDC3E", "\uD83C\uDF89", "\uD83E\uDD84", "\uD83D\uDE0E"),
                    intervalMs = 520
                )
            }

            ActivityKind.FIRE -> {
                ChatIndicators.cyclingGlyph(
                    glyphs = listOf("\uD83D\uDE02", "\uD83D\uDD25", "\uD83D\uDE0D", "\uD83E\uDD2F", "\uD83E\uDD73", "❤️"),
                    intervalMs = 380
                )
            }

            ActivityKind.VAULT -> {
                ChatIndicators.photoFlash(tint = color)
            }

            ActivityKind.VOICE,
            ActivityKind.MICRO -> {
                ChatIndicators.voiceBars(tint = color)
            }
        }
        val labelFontSp = ComposeUtils.composeSpacerWidthSp(4, Modifier, 10)
        // weight(1f, fill = false) lets the label shrink to the width left after the indicator
        // without stretching the chip. basicMarquee then scrolls any text that maxLines = 1 would
        // otherwise cut off.
        Text(
            text = kind.text,
            modifier = Modifier
                .weight(1f, fill = false)
                .basicMarquee(),
            maxLines = 1,
            color = color,
            fontSize = labelFontSp,
            fontWeight = FontWeight.Bold
        )
    }
}
