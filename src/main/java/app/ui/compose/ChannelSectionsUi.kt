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
import androidx.compose.runtime.currentComposer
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
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.runtime.remember
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.theme.ThemeColors
import app.ui.compose.AppTheme.ChannelPalette
import su.garrotec.viewmodel.ChannelPost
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

    /**
     * The section tabs of a channel: a row of chips, one per section of [items]
     * ([LazyRowItemsBuilder]: ChannelTabContent draws each chip, ChannelSectionTabContent its icon
     * and title); the [selected] one is lit with the accent. A tap hands the section to [onSelect].
     * Sizes follow the screen's [scale]. No section counts new posts here, so no badge shows.
     */
    @JvmStatic
    @Composable
    fun ChannelSectionTabs(
        items: List<ChannelFilter>,
        selected: ChannelFilter,
        palette: ChannelPalette,
        scale: Double,
        onSelect: (ChannelFilter) -> Unit,
    ) {
        val k = scale.toFloat().coerceIn(0.75f, 1.5f)
        val colors = remember(palette) { palette.toThemeColors() }
        androidx.compose.foundation.lazy.LazyRow(
            modifier = Modifier.fillMaxWidth(),
            contentPadding = androidx.compose.foundation.layout.PaddingValues(horizontal = (12 * k).dp, vertical = (6 * k).dp),
            horizontalArrangement = Arrangement.spacedBy((8 * k).dp),
            content = remember(items, selected, colors, onSelect, scale) {
                LazyRowItemsBuilder(ArrayList(items), selected, colors, onSelect, emptyMap<ChannelFilter, String>(), emptyList<Int?>(), scale)
            },
        )
    }

    /**
     * The empty state of a channel [section] (ChannelSectionEmptyContent: its icon, a hint and the
     * «Открыть» button that calls [onAction]), centred across the feed in the channel's [colors].
     * [canMark] tells whether the viewer may tag posts with the section.
     */
    @JvmStatic
    @Composable
    fun ChannelSectionEmpty(section: ChannelFilter, colors: ThemeColors, canMark: Boolean, onAction: () -> Unit) {
        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            ChannelSectionEmptyContent(section, colors.toChannelPalette(), canMark, onAction)()
        }
    }

    /**
     * The dot that marks a channel as live: it pulses while the channel's last activity
     * ([lastActiveAt], epoch millis) is under ten minutes old, and stays dim otherwise. The clock it
     * compares against is refreshed every 30 s (ChannelLiveDotUpdate). (The ten minutes are guessed.)
     */
    @JvmStatic
    @Composable
    @androidx.compose.runtime.NonRestartableComposable
    fun ChannelLiveDot(lastActiveAt: Long, diameter: Int) = androidx.compose.runtime.currentComposer.restartable(
        -905461387, ComposableArgsLambda(diameter, 0, lastActiveAt) as (androidx.compose.runtime.Composer, Int) -> Unit,
    ) {
        val now = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf(System.currentTimeMillis()) }
        androidx.compose.runtime.LaunchedEffect(Unit) { ui.chat.ChannelLiveDotUpdate(now).run() }
        val live = lastActiveAt > 0L && now.value - lastActiveAt < 10 * 60_000L
        val pulse by rememberInfiniteTransition(label = "liveDot").animateFloat(
            initialValue = 0.45f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(tween(900, easing = LinearEasing), RepeatMode.Reverse),
            label = "liveDotAlpha",
        )
        val color = if (live) app.theme.AppColors.ThemeAccents.accentLime.copy(alpha = pulse) else Color.White.copy(alpha = 0.25f)
        Box(Modifier.size(diameter.dp).clip(androidx.compose.foundation.shape.CircleShape).background(color))
    }

    /**
     * The channel's pulse: a live glyph, the totals of reactions and comments over the posts of
     * [items], and a bar per recent post (up to 24, oldest first) whose height is that post's share
     * of the busiest one. Sizes follow the screen's [scale].
     */
    @JvmStatic
    @Composable
    fun ChannelPulseStrip(items: List<*>, palette: ThemeColors, scale: Double) {
        val k = scale.toFloat().coerceIn(0.75f, 1.5f)
        val posts = items.filterIsInstance<ChannelPost>().sortedWith(su.garrotec.viewmodel.ChannelPostCreatedAtComparator()).takeLast(24)
        val engagement = posts.map { it.likesCount + it.reactions.values.sum() + it.commentCount }
        val peak = (engagement.maxOrNull() ?: 0).coerceAtLeast(1)
        val reactions = posts.sumOf { it.likesCount + it.reactions.values.sum() }
        val comments = posts.sumOf { it.commentCount }
        val shape = RoundedCornerShape((16 * k).dp)
        // The last day's posts, the response to them and the newest post's age (app.channelpost.Pulse; created_at is in seconds).
        val now = System.currentTimeMillis() / 1000.0
        val daily = posts.filter { it.createdAt > now - 86_400 }
        val pulse = app.channelpost.Pulse(daily.size, daily.sumOf { it.likesCount + it.reactions.values.sum() + it.commentCount }, posts.maxOfOrNull { it.createdAt }?.let { (now - it).toLong() })
        // Live while the newest post is under ten minutes old (the rule of ChannelLiveDot).
        val live = (pulse.lastPostSecondsAgo ?: Long.MAX_VALUE) < 600
        Box {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = (12 * k).dp, vertical = (6 * k).dp)
                .clip(shape)
                .background(palette.surface.copy(alpha = 0.7f))
                .border(1.dp, palette.outline.copy(alpha = 0.5f), shape)
                .padding((12 * k).dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                SectionGlyph(palette.accent, 4)
                Spacer(Modifier.width((8 * k).dp))
                Text("Пульс канала", color = palette.text, fontSize = (14 * k).sp, fontWeight = FontWeight.SemiBold)
                Spacer(Modifier.width((6 * k).dp))
                ChannelLiveDot(((posts.maxOfOrNull { it.createdAt } ?: 0.0) * 1000).toLong(), (8 * k).toInt())
                Spacer(Modifier.weight(1f))
                Text("♥ $reactions   💬 $comments", color = palette.muted, fontSize = (12 * k).sp)
            }
            // The last day's posts and the response to them, animated as they change (DailyPostsLabel, as the
            // singleton PulseNumbersTransitionSpec.lambdaA holds it).
            androidx.compose.animation.AnimatedContent(
                pulse.postsToday to pulse.responseToday,
                label = "pulseNumbers",
                content = ui.chat.composableCast(PulseNumbersTransitionSpec.lambdaA),
            )
            Spacer(Modifier.height((10 * k).dp))
            Row(
                modifier = Modifier.fillMaxWidth().height((36 * k).dp),
                horizontalArrangement = Arrangement.spacedBy((3 * k).dp),
                verticalAlignment = Alignment.Bottom,
            ) {
                for (value in engagement) {
                    val share = value.toFloat() / peak
                    Box(
                        Modifier
                            .weight(1f)
                            .height((36 * k * (0.12f + 0.88f * share)).dp)
                            .clip(RoundedCornerShape((3 * k).dp))
                            .background(palette.accent.copy(alpha = 0.35f + 0.65f * share)),
                    )
                }
            }
        }
        // The live bars in the strip's top-end corner (ChannelSectionsUi.kt:209).
        ChannelPulseStripBarsContent(live, palette.toChannelPalette())(this, currentComposer, 0)
        }
    }
}

/** [ChannelSectionsUi.ChannelPulseStrip] called with an explicit composer; its restart lambda is ChannelPulseStripUpdate. */
fun pulseStripIn(items: List<*>, palette: ThemeColors, scale: Double, composer: Composer, changed: Int) {
    val restart = composer.startRestartGroup(-1736466920)
    restart.emit { ChannelSectionsUi.ChannelPulseStrip(items, palette, scale) }
    @Suppress("UNCHECKED_CAST")
    restart.endRestartGroup()?.updateScope(ChannelPulseStripUpdate(items, palette, scale, changed, 0) as (Composer, Int) -> Unit)
}

/** [ChannelSectionsUi.ChannelSectionTabs] called with an explicit composer; its restart lambda is ChannelSectionTabsUpdate. */
fun sectionTabsIn(items: List<ChannelFilter>, selected: ChannelFilter, palette: ChannelPalette, scale: Double, onSelect: (ChannelFilter) -> Unit, composer: Composer, changed: Int) {
    val restart = composer.startRestartGroup(1163771547)
    restart.emit { ChannelSectionsUi.ChannelSectionTabs(items, selected, palette, scale, onSelect) }
    @Suppress("UNCHECKED_CAST")
    restart.endRestartGroup()?.updateScope(ChannelSectionTabsUpdate(items, selected, palette, scale, onSelect, changed) as (Composer, Int) -> Unit)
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
