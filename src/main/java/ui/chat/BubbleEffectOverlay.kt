package ui.chat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import app.settings.AppSettings
import ui.chat.BubbleSize as BubbleStyle

/**
 * The chat's bubble effect over the message area (ChatScreenContent7): each new [trigger] (a sent
 * message) lets an outlined bubble of the chat's [style] rise from the composer's end and fade.
 *
 * Guess: only the caller is known (the sent count and the chat's bubble style); the drawing is the
 * plainest that fits the name. Nothing is drawn for trigger 0 or with reduced motion.
 */
@Composable
fun BubbleEffectOverlay(trigger: Int, style: BubbleStyle, modifier: Modifier) {
    if (trigger <= 0 || AppSettings.reduceMotion.value) return
    val progress = remember { Animatable(1f) }
    LaunchedEffect(trigger) {
        progress.snapTo(0f)
        progress.animateTo(1f, tween(520, easing = FastOutSlowInEasing))
    }
    Canvas(modifier) {
        val t = progress.value
        if (t >= 1f) return@Canvas
        val corner = when (style) {
            BubbleStyle.SOFT -> 20f
            BubbleStyle.GLASS -> 27f
            BubbleStyle.SHARP -> 13f
        } * density
        val width = size.width * 0.42f
        val height = 44f * density
        val top = size.height - height - (size.height * 0.35f) * t
        drawRoundRect(
            Color.White.copy(alpha = (1f - t) * 0.35f),
            Offset(size.width - width - 12f * density, top),
            Size(width, height),
            CornerRadius(corner, corner),
            style = Stroke(1.5f * density),
        )
    }
}
