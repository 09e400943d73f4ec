package app.ui.compose

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateDp
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.settings.AppSettings
import app.theme.AppColors
import app.ui.arrowhint.BackgroundEffect

// Expanding video message: animates the size, corner radius and elevation of a video note, draws its
// wave and play button, and hosts the video content.
@Composable
fun ExpandingVideoMessage(
    isOutgoing: Boolean,
    isCompact: Boolean,
    isPlaying: Boolean,
    progress: Float,
    onPlayPause: () -> Unit,
    showProgress: Boolean,
    scale: Float?,
    videoContent: @Composable BoxScope.() -> Unit,
) {
    // The note grows to its target size only while it is compact and not playing; in every other
    // case it animates back to the 164dp square.
    val expanded = isCompact && !isPlaying
    // A null scale counts as square, and clamping to 0.45..2.2 bounds the size formulas below.
    val safeScale = (scale ?: 1f).coerceIn(0.45f, 2.2f)
    // Landscape notes keep a fixed width; portrait notes keep a capped height.
    val targetWidth = if (safeScale >= 1f) 296.dp else ((240f / safeScale).coerceAtMost(420f) * safeScale).dp
    // Worked examples: scale 2 gives 296x148dp; scale 0.5 gives 240/0.5=480, capped at 420, so
    // 210x420dp; a null scale gives 296x296dp.
    val targetHeight = if (safeScale >= 1f) (296f / safeScale).dp else (240f / safeScale).coerceAtMost(420f).dp
    // Width, height, corner radius and elevation all follow this one transition, so they start and
    // reverse together when expanded flips.
    val transition = updateTransition(expanded, label = "video_message_expansion")
    val width by transition.animateDp(
        transitionSpec = { spring(dampingRatio = 0.82f, stiffness = Spring.StiffnessMediumLow) },
        label = "video_width",
    ) { isExpanded ->
        if (isExpanded) targetWidth else 164.dp
    }
    val height by transition.animateDp(
        transitionSpec = { spring(dampingRatio = 0.82f, stiffness = Spring.StiffnessMediumLow) },
        label = "video_height",
    ) { isExpanded ->
        if (isExpanded) targetHeight else 164.dp
    }
    // The State itself is kept, not just its value, so the wave drawer can read the animating
    // radius while drawing.
    val cornerRadiusState = transition.animateDp(
        transitionSpec = { tween(280) },
        label = "video_corner_radius",
    ) { isExpanded ->
        if (isExpanded) 26.dp else 82.dp
    }
    val cornerRadius by cornerRadiusState
    val elevation by transition.animateDp(
        transitionSpec = { tween(220) },
        label = "video_elevation",
    ) { isExpanded ->
        if (isExpanded) 12.dp else 5.dp
    }
    val shape = RoundedCornerShape(cornerRadius)
    val interactionSource = remember { MutableInteractionSource() }
    // Outgoing and incoming notes use different accent colors for the wave, the edge progress and
    // the play ring.
    val accent = Color(if (isOutgoing) 0xFF00E5FF else 0xFF7DB7FF)
    val reduceMotion = AppSettings.reduceMotion
    // This infinite transition keeps running whatever the expansion state is; only its period
    // depends on isCompact.
    val presenceTransition = rememberInfiniteTransition(label = "videoNotePresence")
    // The wave phase loops from 0 to 1 linearly, so it repeats without easing pauses. The drawer
    // receives the State and reads it at draw time.
    val waveState = presenceTransition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            tween(
                durationMillis = if (isCompact) 1400 else 2800,
                easing = LinearEasing,
            ),
        ),
        label = "videoNoteWave",
    )
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 6.dp),
        contentAlignment = if (isOutgoing) Alignment.CenterEnd else Alignment.CenterStart,
    ) {
        Box(
            modifier = Modifier
                .width(width)
                .height(height)
                .drawBehind(
                    remember(isCompact, reduceMotion, cornerRadiusState, waveState, accent) {
                        VideoNoteWaveDrawer(isCompact, reduceMotion, accent, cornerRadiusState, waveState)
                    }
                )
                .shadow(elevation, shape, clip = false)
                .clip(shape)
                .background(AppColors.ThemeAccents.accentGrayAlt),
            contentAlignment = Alignment.Center,
        ) {
            // The video sits below the progress edge, the tap layer and the play button in
            // z-order.
            videoContent()
            VideoMessageEdgeProgress(progress, cornerRadius, accent, !isCompact)
            if (!isCompact && !expanded && showProgress) {
                Canvas(modifier = Modifier.matchParentSize()) {
                    BackgroundEffect(accent, isExpanded = false, size)
                }
            }
            // This full-size layer takes taps anywhere on the note and shows no ripple. It sits
            // above the effects but below the play button.
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null,
                        onClick = onPlayPause,
                    ),
            )
            if (!isCompact) {
                Box(
                    modifier = Modifier
                        .size(if (expanded) 62.dp else 58.dp)
                        .background(Color.Black.copy(alpha = 0.52f), CircleShape)
                        .border(
                            2.dp,
                            Brush.sweepGradient(
                                listOf(
                                    accent,
                                    Color(0xFF8A5CFF),
                                    Color(0xFFFF4FA3),
                                    accent,
                                ),
                            ),
                            CircleShape,
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        imageVector = Icons.Default.PlayArrow,
                        contentDescription = "\u0412\u043e\u0441\u043f\u0440\u043e\u0438\u0437\u0432\u0435\u0441\u0442\u0438",
                        modifier = Modifier.size(if (expanded) 36.dp else 34.dp),
                        tint = Color.White,
                    )
                }
            }
        }
    }
}
