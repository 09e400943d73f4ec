package app.ui.compose

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.drawscope.Stroke

abstract class MessageContent {
    companion object {
        @JvmStatic
        @Composable
        fun VideoMessageEdgeProgress(
            progress: Float,
            strokeWidth: Float,
            color: Color,
            alpha: Boolean
        ) {
            // Values outside 0..1 are clamped, so a progress of 1.3 draws a full ring and -0.2
            // draws none; clamping before remember also means any overshoot above 1 reuses the
            // same drawer.
            val clipped = progress.coerceIn(0f, 1f)
            // Keyed on every drawing input, so a new ProgressRingDrawer is built only when one of
            // them changes, not on each recomposition.
            val drawer = remember(strokeWidth, color, alpha, clipped) {
                ProgressRingDrawer(strokeWidth, color, alpha, clipped)
            }
            // The 2.dp inset keeps the ring inside the canvas bounds.
            Canvas(modifier = Modifier.fillMaxSize().padding(2.dp), onDraw = drawer)
        }
        @JvmStatic
        fun setIsExpanded(state: MutableState<Boolean>, value: Boolean) { state.value = value }
        @JvmStatic
        fun setIsSelected(state: MutableState<Boolean>, value: Boolean) { state.value = value }
        @JvmStatic
        fun setIsVisible(state: MutableState<Boolean>, value: Boolean) { state.value = value }
        @JvmField
        val emojiGroups = listOf(
            listOf("❤️", "🧡", "💛", "💚", "💙", "💜", "🖤", "🤍"),
            listOf("😂", "😊", "😍", "🥰", "😘", "😎", "🤩", "🥳"),
            listOf("😮", "😢", "😭", "😡", "🤔", "🙄", "😴", "🤯"),
            listOf("😀", "😁", "😅", "😉", "😇", "🙂", "🫡", "🫶"),
            listOf("👍", "👎", "👏", "🙏", "🤝", "💪", "✌️", "👌"),
            listOf("🤞", "🤟", "🤙", "👀", "💋", "💅", "🙌", "👋"),
            listOf("🔥", "⚡", "✨", "⭐", "🎉", "🏆", "💯", "🚀"),
            listOf("☕", "🎧", "🎬", "📷", "🎮", "📌", "✅", "❌"),
            listOf("🌙", "☀️", "🌈", "❄️", "🍀", "🌊", "🎵", "🔒"),
            listOf("🎂", "🍕", "🍿", "🍓", "🍉", "🍔", "🥂", "🍾")
        )

        @JvmStatic
        fun getStateFlag(state: MutableState<Boolean>): Boolean {
            return state.value
        }

        @JvmStatic
        fun setIsOpen(state: MutableState<Boolean>, value: Boolean) {
            state.value = value
        }
    }
}

// Circle-clipped, centred box. A full-size canvas layer drawn in the given colour
// sits behind the given content.
@Composable
fun FrostedOnceIcon(
    color: Color,
    modifier: Modifier,
    content: @Composable () -> Unit,
) {
    // Clipping here also trims the strip's corners to the circle.
    Box(
        modifier = modifier.clip(CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        // Draws a horizontal strip 30% of the short side tall, faded to 25% alpha at the edges and
        // 70% in the middle, then a 6dp ring inset 6dp. With a 48dp box the strip is 14.4dp and
        // the ring is centred 18dp from the centre.
        Canvas(
            modifier = Modifier.fillMaxSize(),
            onDraw = {
                val cx = size.width / 2f
                val cy = size.height / 2f
                val strip = size.minDimension * 0.30f
                drawRect(
                    brush = Brush.horizontalGradient(
                        0f to color.copy(alpha = 0.25f),
                        0.5f to color.copy(alpha = 0.70f),
                        1f to color.copy(alpha = 0.25f),
                    ),
                    topLeft = Offset(0f, cy - strip / 2),
                    size = Size(size.width, strip),
                )
                val radius = size.minDimension / 2f
                val ring = 6.dp.toPx()
                val pad = 6.dp.toPx()
                drawCircle(
                    color = color,
                    radius = radius - pad,
                    center = Offset(cx, cy),
                    style = Stroke(width = ring),
                )
            },
        )
        // Emitted after the canvas, so the content draws on top of the strip and ring; moving it
        // above the canvas would hide it.
        content()
    }
}
