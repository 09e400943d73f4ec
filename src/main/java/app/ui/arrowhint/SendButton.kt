/*
 * Draws an animated send button and its paper-plane icon with Jetpack Compose. SendButton turns
 * its pressed flag into animated scale, morph and glow values, adds a looping hint phase from
 * rememberArrowHint and an endless spin, and hands them all to StatusIndicatorDrawer inside a
 * clickable circle. SendGlyph draws the plane as a static tinted vector. SendIconMark keeps its
 * own Animatables, which reveal, press and release coroutines drive, and paints them through
 * drawPaperPlane. drawPaperPlane layers the plane's body, a pulsing spark, trailing ghost copies,
 * an optional halo and the arrow stroke, whose drawn length and flight come from those values.
 */
package app.ui.arrowhint

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.currentComposer
import app.ui.compose.restartable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathMeasure
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import kotlin.math.PI
import kotlin.math.sin

/**
 * Built from the packed color values in ArrowColors through the ULong constructor, in primary,
 * secondary, accent order.
 */
val sendColors = listOf(
    Color(ArrowColors.primaryColor.toULong()),
    Color(ArrowColors.secondaryColor.toULong()),
    Color(ArrowColors.accentColor.toULong())
)

/**
 * Gradient stops for drawGlow, which replaces each stop's alpha with its own factor.
 */
val glowColors = listOf(
    Color(0xFF141234),
    Color(0xFF24104A),
    Color(0xFF0A1E3C)
)

/**
 * The body runs inside currentComposer.restartable under a fixed integer key, with a lambda built
 * from every parameter: the size as its float value and both colors as their packed Long values.
 */
@JvmName("SendButton")
@Composable
@NonRestartableComposable
fun SendButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    size: Dp,
    accentColor: Color = Color(ArrowColors.secondaryColor.toULong()),
    baseColor: Color = Color(ArrowColors.primaryColor.toULong()),
    indicator: IndicatorState = IndicatorState.Idle,
    enabled: Boolean = true,
    accessibilityLabel: String = "\u041e\u0442\u043f\u0440\u0430\u0432\u0438\u0442\u044c"
) = currentComposer.restartable(1530767990, ArrowHintContent(onClick, modifier, size.value, accentColor.value.toLong(), baseColor.value.toLong(), indicator, enabled, accessibilityLabel, 0) as (Composer, Int) -> Unit) {
    // clickable and collectIsPressedAsState share one source, so the press feedback follows the
    // same gestures that fire onClick.
    val interactionSource = remember { MutableInteractionSource() }
    // The State object goes to the drawer as it is, while pressed below is its delegated value for
    // the animation targets.
    val pressedState = interactionSource.collectIsPressedAsState()
    val pressed by pressedState
    // Shrinks the whole button to 92% within 90 ms of a press and grows it back on release.
    val pressScale by animateFloatAsState(if (pressed) 0.92f else 1f, tween(90), label = "press")
    // Rests at 1 and falls to 0 while pressed, in 170 ms going down and 260 ms coming back. The
    // State is passed along rather than its value, so the drawer reads the current weight when it
    // draws.
    val arrowWeight = animateFloatAsState(if (pressed) 0f else 1f, tween(if (pressed) 170 else 260, easing = FastOutSlowInEasing), label = "morph")
    // Rises to 1 while pressed and falls back, taking 320 ms either way.
    val iconGlow = animateFloatAsState(if (pressed) 1f else 0f, tween(320), label = "flare")
    val hint = rememberArrowHint(enabled)
    // Turns from 0 to 360 every 1100 ms and restarts; it runs whatever the indicator state is.
    val spin = rememberInfiniteTransition(label = "send").animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(tween(1100), RepeatMode.Restart),
        label = "spin"
    )

    // Warning and error states replace the base color.
    val iconTint = when (indicator) {
        IndicatorState.Warning -> Color(0xFF34D399)
        IndicatorState.Error -> Color(0xFFF87171)
        else -> baseColor
    }

    // scale comes before clip, so the whole clipped circle shrinks. clip comes before clickable,
    // so the bounded ripple stays inside the circle. With enabled false, clickable does not call
    // onClick.
    Box(
        modifier = modifier
            .size(size)
            .scale(pressScale)
            .semantics { contentDescription = accessibilityLabel }
            .clip(CircleShape)
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(bounded = true, color = baseColor),
                enabled = enabled,
                onClick = onClick
            ),
        contentAlignment = Alignment.Center
    ) {
        // The drawer: the glow, the ring, the spinning arc while sending, the marks
        // of the warning and error states, else the plane (its morph, flight and idle hint).
        Canvas(Modifier.size(size), StatusIndicatorDrawer(size, iconTint, accentColor, indicator, hint, spin, arrowWeight, pressedState, iconGlow))
    }
}

/**
 * Gives the hint's draw progress and alpha from one phase. Phase 0.5 gives (0.5, 0.5), phase 1.4
 * gives (1, 0.6) and phase 2 gives (1, 0). Starting at 2 means a fully drawn but invisible hint
 * until the loop moves the phase.
 */
@Composable
fun rememberArrowHint(active: Boolean): ArrowHint {
    // The phase runs 0..1 while the arrow is drawn and 1..2 while it fades out.
    val phase = remember { Animatable(2f) }
    // While the button is enabled the hint replays from 0 in a loop; disabled, it parks hidden.
    LaunchedEffect(active) { PulseLoop(active, phase).run() }
    // Reading the value during composition recomposes this caller on every frame of the animation.
    val value = phase.value
    return ArrowHint(
        value.coerceAtMost(1f),
        if (value <= 1f) value else (2f - value).coerceIn(0f, 1f)
    )
}

/**
 * Only the bare Modifier companion takes the restartable path. With any other modifier, the canvas
 * is composed directly.
 */
@JvmName("SendGlyph")
@Composable
@NonRestartableComposable
fun SendGlyph(
    modifier: Modifier = Modifier,
    size: Dp,
    tint: Color
) = if (modifier is Modifier.Companion) {
    // The restart lambda holds the plain modifier only.
    currentComposer.restartable(-1720406370, ArrowBackdropLambda(modifier, size.value, tint.value.toLong(), 0) as (Composer, Int) -> Unit) {
        SendGlyphCanvas(modifier, size, tint)
    }
} else SendGlyphCanvas(modifier, size, tint)

/**
 * A null content description leaves the icon out of accessibility. The cast throws
 * ClassCastException if the lazy value is not an ImageVector.
 */
@Composable
private fun SendGlyphCanvas(modifier: Modifier, size: Dp, tint: Color) =
    // The static arrow is the vector (ArrowScale.lazyScale: the glyph's body, shaft
    // and head on a 24-unit grid), tinted.
    androidx.compose.material3.Icon(ArrowScale.lazyScale.value as androidx.compose.ui.graphics.vector.ImageVector, null, modifier.size(size), tint)

/**
 * A self-contained animated plane: it reveals on entry, reacts to holds on itself and flies off
 * when sendKey changes.
 */
@JvmName("SendIconMark")
@Composable
fun SendIconMark(
    modifier: Modifier = Modifier,
    size: Dp,
    sendKey: Int = 0
) {
    // Starts at 0, so drawPaperPlane first shows the spark at full alpha and hides the arrow:
    // arrowAlpha is (1 - flight) * 0.
    val arrowWeight = remember { Animatable(0f) }
    val drawProgress = remember { Animatable(0f) }
    val flight = remember { Animatable(0f) }
    val pulse = remember { Animatable(0f) }
    // Set and cleared by GestureLoop. Its changes restart the press effect below.
    val gestureInProgress = remember { mutableStateOf(false) }
    // Holds the first sendKey, so the release sequence can tell the first composition from a real
    // key change.
    val initialKey = remember { sendKey }

    // The Unit key runs the reveal once each time this enters composition.
    LaunchedEffect(Unit) { RevealSequence(this, arrowWeight, drawProgress) }
    // Latches true on the first press, so the effect's first run, with no gesture, does nothing.
    // After that, every flip, releases included, runs PressSequence.
    val pressSeen = remember { mutableStateOf(false) }
    // Each change of the flag cancels the running PressSequence coroutine before a new one starts.
    LaunchedEffect(gestureInProgress.value) {
        if (gestureInProgress.value) pressSeen.value = true
        if (pressSeen.value) PressSequence(arrowWeight, flight, drawProgress, gestureInProgress, pulse).run(this)
    }
    // Only a changed key sends the arrow off; the arrow redraws from its start after it has left.
    LaunchedEffect(sendKey) { ReleaseSequence(initialKey, sendKey, drawProgress, arrowWeight, flight).run() }

    // The Animatable values are read inside onDraw, so their frames trigger redraws of the canvas.
    Canvas(
        modifier = modifier
            .size(size)
            // The pressed flag covers the whole hold, whether it ends in a release or a cancel.
            .pointerInput(Unit) { GestureLoop(gestureInProgress).run(this) },
        onDraw = {
            drawPaperPlane(
                size.toPx(),
                arrowWeight.value,
                drawProgress.value,
                flight.value,
                pulse.value
            )
        }
    )
}

/**
 * Fills the circle with a diagonal gradient across its bounding square, from top-left to
 * bottom-right, with every stop at the same alpha.
 */
fun DrawScope.drawGlow(center: Offset, radius: Float, alphaFactor: Float) {
    val gradient = Brush.linearGradient(
        colors = glowColors.map { it.copy(alpha = alphaFactor) },
        start = Offset(center.x - radius, center.y - radius),
        end = Offset(center.x + radius, center.y + radius)
    )
    drawCircle(
        brush = gradient,
        radius = radius,
        center = center
    )
}

/**
 * arrowWeight crossfades from the spark (0) to the arrow (1). drawProgress is the share of the
 * stroke drawn, and flight moves the arrow along its direction while fading it. A non-null tint
 * flattens every layer to that color and drops both radial glows.
 */
fun DrawScope.drawPaperPlane(
    iconSize: Float,
    arrowWeight: Float,
    drawProgress: Float,
    flight: Float = 0f,
    pulse: Float = 0f,
    halo: Float = 0f,
    tint: Color? = null,
    dimFloor: Float = 0.2f
) {
    val shape = ArrowIconShape(iconSize)
    val direction = shape.direction
    // Centers the icon square on the canvas: a 48 px canvas with a 40 px icon gives an offset of 4
    // px on each axis.
    val inset = (this.size.width - iconSize) / 2f
    val lock = (this.size.height - iconSize) / 2f

    translate(inset, lock) {
        // Weight 0 gives full alpha and weight 1 gives dimFloor. With the default 0.2, weight 0.5
        // gives 1 - 0.8 × 0.5 = 0.6.
        val bodyAlpha = 1f - (1f - dimFloor) * arrowWeight
        val scaleFactor = shape.scaleFactor
        if (tint == null) {
            val glowRadius = scaleFactor * 26f
            drawCircle(
                brush = Brush.radialGradient(
                    listOf(Color(ArrowColors.primaryColor.toULong()).copy(alpha = bodyAlpha * 0.33f), Color.Transparent),
                    center = shape.glowCenter,
                    radius = glowRadius
                ),
                radius = glowRadius,
                center = shape.glowCenter
            )
            drawPath(shape.bodyPath, shape.bodyBrush, alpha = bodyAlpha, style = shape.bodyStyle)
        } else {
            drawPath(shape.bodyPath, tint, alpha = bodyAlpha, style = shape.bodyStyle)
        }

        val sparkAlpha = (1f - arrowWeight).coerceIn(0f, 1f)
        if (sparkAlpha > 0f) {
            // swell is 0 at pulse 0 and 1 and peaks at 1 at pulse 0.5. At that peak the spark
            // scales 1.55 times, its glow radius is 22 units and its glow alpha is 0.87 ×
            // sparkAlpha.
            val swell = sin(pulse.coerceIn(0f, 1f) * PI.toFloat())
            val sparkScale = 0.55f * swell + 1f
            if (tint == null) {
                val sparkRadius = (10f * swell + 12f) * scaleFactor
                drawCircle(
                    brush = Brush.radialGradient(
                        listOf(
                            Color(ArrowColors.accentColor.toULong()).copy(alpha = (swell * 0.4f + 0.47f) * sparkAlpha),
                            Color.Transparent
                        ),
                        center = shape.sparkCenter,
                        radius = sparkRadius
                    ),
                    radius = sparkRadius,
                    center = shape.sparkCenter
                )
            }
            scale(sparkScale, sparkScale, pivot = shape.sparkCenter) {
                drawPath(shape.sparkPath, tint ?: Color.White, alpha = sparkAlpha)
            }
        }

        // Weight 1 with flight 0.25 gives 0.75. The arrow is gone at full flight or at weight 0.
        val arrowAlpha = ((1f - flight) * arrowWeight).coerceIn(0f, 1f)
        if (arrowAlpha > 0f && drawProgress > 0f) {
            // At flight 1 the arrow has moved 46 scaled units along the plane's direction.
            val flightOffset = direction * (flight * 46f * scaleFactor)
            var arrow = shape.arrowPath
            // Keeps only the first drawProgress share of the path's length. From 1 upward the
            // whole path is used without measuring.
            if (drawProgress < 1f) {
                val partial = Path()
                val measure = PathMeasure()
                measure.setPath(arrow, false)
                measure.getSegment(0f, measure.length * drawProgress.coerceIn(0f, 1f), partial, true)
                arrow = partial
            }
            // The head pops in over the last part of the stroke with a back-out overshoot.
            val headPop = ((drawProgress - 0.72f) / 0.28f).coerceIn(0f, 1f)
            val t = headPop - 1f
            // This is 1 + 2.70158t³ + 1.70158t², with t = headPop - 1. headPop 0 gives 0 and
            // headPop 1 gives 1, while headPop 0.5 gives about 1.088, above full size.
            val overshoot = t * 1.70158f * t + (2.70158f * t * t * t + 1f)
            // At a finished stroke the spacing is 0.25 at rest and 1.85 at full flight. An
            // unfinished stroke spreads the ghosts further.
            val spacing = 1.6f * flight + (1f - drawProgress) * 0.7f + 0.25f

            // Fading ghost copies trail behind the arrow.
            for (ghost in 3 downTo 1) {
                // Each ghost is pushed back against the direction. With spacing 0.25 and
                // scaleFactor 1, ghost 1 sits 0.65 units back and ghost 3 sits 1.95 units back.
                val trail = direction * (-ghost * 2.6f * scaleFactor * spacing)
                // Ghosts 1 to 3 get 0.18, 0.09 and 0.06 times arrowAlpha. The farthest is drawn
                // first, so nearer ghosts paint over it.
                val ghostAlpha = 0.18f * arrowAlpha / ghost
                translate(flightOffset.x + trail.x, flightOffset.y + trail.y) {
                    drawPath(arrow, tint ?: Color(ArrowColors.secondaryColor.toULong()), alpha = ghostAlpha, style = shape.arrowStroke)
                    if (headPop > 0f) {
                        scale(overshoot, overshoot, pivot = shape.headPivot) {
                            drawPath(shape.headPath, tint ?: Color(ArrowColors.accentColor.toULong()), alpha = ghostAlpha)
                        }
                    }
                }
            }

            translate(flightOffset.x, flightOffset.y) {
                // A stroke 2.1 times as wide, drawn beneath the main arrow at halo × 0.32 ×
                // arrowAlpha. The default halo of 0 skips it.
                if (halo > 0f) {
                    drawPath(
                        arrow,
                        (tint ?: Color(ArrowColors.primaryColor.toULong())).copy(alpha = halo * 0.32f * arrowAlpha),
                        style = Stroke(width = shape.arrowStroke.width * 2.1f, cap = StrokeCap.Round)
                    )
                }
                // Untinted, the stroke and head share the gradient brush. Tinted, both use the
                // flat tint.
                if (tint == null) {
                    drawPath(arrow, shape.arrowBrush, alpha = arrowAlpha, style = shape.arrowStroke)
                    if (headPop > 0f) {
                        scale(overshoot, overshoot, pivot = shape.headPivot) {
                            drawPath(shape.headPath, shape.arrowBrush, alpha = arrowAlpha)
                        }
                    }
                } else {
                    drawPath(arrow, tint, alpha = arrowAlpha, style = shape.arrowStroke)
                    if (headPop > 0f) {
                        scale(overshoot, overshoot, pivot = shape.headPivot) {
                            drawPath(shape.headPath, tint, alpha = arrowAlpha)
                        }
                    }
                }
            }
        }
    }
}
