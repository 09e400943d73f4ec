package ui.chat

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import kotlin.math.cos
import kotlin.math.sin

// Small geometry helpers shared by the chat's drawing lambdas.

/** The pixel height at [fraction] of the draw area's height. */
internal fun relativeY(scope: DrawScope, fraction: Float): Float = scope.size.height * fraction

/** The pixel length at [fraction] of the draw area's width. */
fun DrawScope.scaledWidth(fraction: Float): Float = size.width * fraction

/**
 * Point at [t] (0 to 1) on the quadratic Bezier curve from [start] to [end] bent towards
 * [control].
 */
internal fun pathPoint(start: Offset, end: Offset, control: Offset, t: Float): Offset {
    val inv = 1f - t
    return Offset(
        inv * inv * start.x + 2f * inv * t * control.x + t * t * end.x,
        inv * inv * start.y + 2f * inv * t * control.y + t * t * end.y
    )
}

/** The point [distance] away from [center] in the direction [angle] (radians). */
internal fun polarOffset(center: Offset, distance: Float, angle: Float): Offset =
    Offset(center.x + cos(angle) * distance, center.y + sin(angle) * distance)

/**
 * Goes from [from] to [to] as [progress] runs 0 to 1 (clamped), scaled by [scale]: progress 0.5
 * between 1 and 0.5 with scale 10 gives 7.5.
 */
internal fun interpolate(progress: Float, from: Float, to: Float, scale: Float): Float =
    (from + (to - from) * progress.coerceIn(0f, 1f)) * scale

/** Height of one tile in the emoji panel; hint tiles use it too so they line up. */
val emojiItemHeight: androidx.compose.ui.unit.Dp = androidx.compose.ui.unit.Dp(44f)
