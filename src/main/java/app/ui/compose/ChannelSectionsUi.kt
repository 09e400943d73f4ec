package app.ui.compose

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoStories
import androidx.compose.material.icons.filled.Forum
import androidx.compose.material.icons.filled.Newspaper
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material.icons.filled.PriorityHigh
import androidx.compose.material.icons.filled.Whatshot
import androidx.compose.material.icons.filled.ViewList
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import app.channelpost.ChannelFilter
import kotlin.math.PI
import kotlin.math.sin

/** Pieces of the channel sections UI (the post filters of a channel). */
object ChannelSectionsUi {
    /** The icon of a section, on its tab and in its empty state. */
    @JvmStatic
    fun sectionIcon(section: ChannelFilter): ImageVector = when (section) {
        ChannelFilter.ALL -> Icons.Filled.ViewList
        ChannelFilter.HOT -> Icons.Filled.Whatshot
        ChannelFilter.MEDIA -> Icons.Filled.PhotoLibrary
        ChannelFilter.NEWS -> Icons.Filled.Newspaper
        ChannelFilter.STORIES -> Icons.Filled.AutoStories
        ChannelFilter.IMPORTANT -> Icons.Filled.PriorityHigh
        ChannelFilter.TALK -> Icons.Filled.Forum
    }
}

/**
 * A small live-activity glyph: [bars] thin rounded bars in [color] whose heights rise and fall in
 * a wave, one after another, looping for as long as it is shown. It marks live channel sections
 * (the pulse strip, the invite card).
 */
@Composable
fun SectionGlyph(color: Color, bars: Int) {
    val transition = rememberInfiniteTransition(label = "pulseBars")
    val phase by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(1200, easing = LinearEasing), RepeatMode.Restart),
        label = "pulseBarsPhase",
    )
    val count = bars.coerceAtLeast(1)
    Canvas(Modifier.size(width = (count * 4).dp, height = 14.dp)) {
        val slot = size.width / count
        val barWidth = slot * 0.6f
        for (i in 0 until count) {
            // Each bar runs a quarter turn behind the one before it, between 30% and 100% height.
            val wave = (sin(2 * PI * (phase - i / 4.0)).toFloat() + 1f) / 2f
            val h = size.height * (0.3f + 0.7f * wave)
            drawRoundRect(
                color = color,
                topLeft = Offset(i * slot + (slot - barWidth) / 2, size.height - h),
                size = Size(barWidth, h),
                cornerRadius = CornerRadius(barWidth / 2, barWidth / 2),
            )
        }
    }
}

/** [SectionGlyph] called with an explicit composer, as the compiled-style content classes do. */
fun PulseBars(color: Color, bars: Int, composer: Composer, changed: Int) {
    composer.emit { SectionGlyph(color, bars) }
}
