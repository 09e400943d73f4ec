/*
 * Implements a set of Compose layer and draw callbacks as one function object: the constructor
 * fixes a `kind` and a progress value `fraction`, and invoke casts its argument to the scope that
 * kind needs, then mutates it, draws into it or returns a computed value. A caller must pass the
 * scope type matching its kind, or the cast throws ClassCastException. Most branches read
 * `fraction` as 0..1 progress, but the countdown and revealed-rect branches use it directly as
 * pixels.
 */
package ui.chat

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import app.ui.compose.accentColor
import app.ui.compose.accentEndColor
import app.ui.compose.ViewOnceBurnScreens
import app.theme.AppColors
import kotlin.math.roundToInt
import kotlin.math.sin

// Compose animation/draw lambdas (graphicsLayer, Canvas, offset and
// drawWithContent blocks), selected by `kind` and driven by `fraction`.

class ComposeDrawLambda(
    val fraction: Float,
    val kind: Int,
) : Function1<Any, Any> {
    /**
     * Each branch's value is returned: branches that only set layer properties or draw yield Unit,
     * while the rect and offset branches return a Rect or IntOffset for the caller.
     */
    override operator fun invoke(arg: Any): Any = when (kind) {
        KIND_REC_PING -> {
            val s = arg as GraphicsLayerScope
            val e = with(s) { 3.dp.toPx() }
            // sin(fraction·π) is one hump, 0 at fraction 0 and 1 and peaking at 0.5, so the icon
            // rises the full 3dp (negative translationY is up) and comes back.
            val p = (sin(fraction * 3.1416f) * e) * -1f
            s.translationY = p
            // Scale follows the same hump: 0.85 at the ends, 0.85 + 0.25 = 1.10 at fraction 0.5.
            val sc = 0.85f + (sin(fraction * 3.1416f) * 0.25f)
            s.scaleX = sc
            s.scaleY = sc
        }
        KIND_REC_RING -> {
            val s = arg as DrawScope
            val w = with(s) { 3.dp.toPx() }
            s.drawCircle(Color.White.copy(alpha = 0.14f), style = Stroke(width = w))
            // The arc starts at 12 o'clock (-90°) and grows clockwise, e.g. fraction 0.25 gives a
            // 90° quarter ring over the faint track; the first colour is repeated last so the
            // gradient has no jump where it wraps.
            s.drawArc(
                Brush.sweepGradient(listOf(liveTeal, liveCyan, liveRed, liveTeal)),
                startAngle = -90f,
                sweepAngle = 360f * fraction,
                useCenter = false,
                style = Stroke(width = w, cap = StrokeCap.Round),
            )
        }
        KIND_LIVE_INTRO_ALPHA -> {
            val s = arg as GraphicsLayerScope
            // Alpha rises linearly from 0.55 at fraction 0 to 1.0 at fraction 1.
            s.alpha = 0.55f + 0.45f * fraction
        }
        KIND_LIVE_INTRO_SCALE -> {
            val s = arg as GraphicsLayerScope
            s.alpha = 0.5f + 0.5f * fraction
        }
        KIND_REVEALED_RECT -> {
            // Rect at the layout origin spanning its measured width, with `fraction` as the height
            // in pixels.
            Rect(Offset.Zero, Size((arg as LayoutCoordinates).size.width.toFloat(), fraction))
        }
        KIND_REVEALED_BRUSH -> {
            val s = arg as DrawScope
            val w = with(s) { 3.dp.toPx() }
            s.drawCircle(Color.White.copy(alpha = 0.12f), style = Stroke(width = w))
            s.drawArc(
                Brush.sweepGradient(
                    listOf(AppColors.palette11, AppColors.palette13, AppColors.palette11),
                ),
                startAngle = -90f,
                sweepAngle = 360f * fraction,
                useCenter = false,
                style = Stroke(width = w, cap = StrokeCap.Round),
            )
        }
        KIND_COUNTDOWN -> {
            val s = arg as GraphicsLayerScope
            // `fraction` is applied as a pixel offset here, not as 0..1 progress.
            s.translationX = fraction
        }
        KIND_THANKYOU -> {
            val s = arg as GraphicsLayerScope
            // Fades in while growing from 86% to full size, e.g. fraction 0.5 gives alpha 0.5 and
            // scale 0.93.
            s.alpha = fraction
            val sc = 0.86f + (0.14f * fraction)
            s.scaleX = sc
            s.scaleY = sc
        }
        KIND_SWIPE_ALPHA -> {
            val s = arg as GraphicsLayerScope
            s.alpha = fraction
        }
        KIND_SWIPE_TRANSLATION -> {
            val s = arg as Density
            // Fraction 0 gives the full 900dp in pixels below and fraction 1 gives 0; rounding is
            // needed because IntOffset holds whole pixels.
            IntOffset(0, ((1f - fraction) * with(s) { 900.dp.toPx() }).roundToInt())
        }
        KIND_SWIPE_ITEM_INTRO -> {
            val s = arg as GraphicsLayerScope
            // At fraction 1 the item is 140px higher, 1.6× larger and fully transparent.
            s.translationY = -140f * fraction
            val sc = 1f + (0.6f * fraction)
            s.scaleX = sc
            s.scaleY = sc
            s.alpha = 1f - fraction
        }
        KIND_SCRUBBER -> {
            val s = arg as DrawScope
            val cy = s.size.height / 2f
            val stroke = with(s) { 4.dp.toPx() }
            val r = with(s) { 7.dp.toPx() }
            // The track is inset by the dot radius at both ends so the dot stays inside the
            // canvas; e.g. width 300px and r 14px give a track 14..286 and dotX 150 at fraction
            // 0.5.
            val startX = r
            val endFullX = s.size.width - r
            val dotX = startX + (endFullX - startX) * fraction
            s.drawLine(
                color = Color.White.copy(alpha = 0.18f),
                start = Offset(startX, cy),
                end = Offset(endFullX, cy),
                strokeWidth = stroke,
                cap = StrokeCap.Round,
            )
            // The gradient spans the whole track, so the colour under the dot depends on its
            // position rather than stretching with progress.
            s.drawLine(
                brush = Brush.horizontalGradient(
                    listOf(accentColor, accentEndColor),
                    startX,
                    endFullX,
                ),
                start = Offset(startX, cy),
                end = Offset(dotX, cy),
                strokeWidth = stroke,
                cap = StrokeCap.Round,
            )
            // The halo is drawn before the white dot so the dot sits on top.
            s.drawCircle(
                color = accentColor.copy(alpha = 0.35f),
                radius = r * 1.8f,
                center = Offset(dotX, cy),
            )
            s.drawCircle(Color.White, radius = r, center = Offset(dotX, cy))
        }
        KIND_VIEWONCE_BURN -> {
            // "Burning" the bubble away: clip the visible reveal region from the right
            // edge inward as `fraction` goes 0 -> 1, so the bubble seems to vanish
            // right-to-left. Drifting/fading particles are spawned only as the reveal
            // edge reaches their anchor, so they streak out of the burned region.
            val s = arg as ContentDrawScope
            val w = s.size.width
            val revealWidth = w * (1f - fraction)
            val h = s.size.height

            // Only content drawn inside this block is clipped; the particles below are drawn
            // afterwards and can show over the burned area.
            s.clipRect(0f, 0f, revealWidth, h) {
                s.drawContent()
            }

            for (p in ViewOnceBurnScreens.particles) {
                // A particle's anchor x is w·startFraction, and the reveal edge w·(1 - fraction)
                // reaches it when fraction equals 1 - startFraction.
                val edge = 1f - p.startFraction
                if (fraction < edge) continue
                // pf is the particle's own life over the next 0.28 of fraction; e.g. startFraction
                // 0.8 gives edge 0.2, pf 0.5 at fraction 0.34, and the particle is skipped from
                // 0.48 on.
                val pf = ((fraction - edge) / 0.28f).coerceIn(0f, 1f)
                if (pf >= 1f) continue
                val cx = w * p.startFraction + pf * w * p.drift * 0.35f
                val cy = h * p.topFraction + pf * h * p.rise * 0.4f
                // Over its life a particle halves in size, turns 180° about its own centre and
                // fades from alpha 0.95 to 0.
                val sizePx = p.size * (1f - pf * 0.5f)
                val rot = p.angleOffset + pf * 180f
                s.rotate(rot, Offset(cx, cy)) {
                    drawRect(
                        color = p.tint.copy(alpha = 0.95f * (1f - pf)),
                        topLeft = Offset(cx - sizePx / 2f, cy - sizePx / 2f),
                        size = Size(sizePx, sizePx),
                    )
                }
            }
        }
        else -> { // dimmed disc with a shrinking progress ring
            val s = arg as DrawScope
            s.drawCircle(Color.Black.copy(alpha = 0.35f))
            // The width is in raw pixels, not dp; the arc is 2px wider than the track so it covers
            // it.
            val stroke = 6f
            s.drawCircle(
                color = Color.White.copy(alpha = 0.12f),
                style = Stroke(width = stroke),
            )
            // Sweep is 360° at fraction 0 and 0° at fraction 1, e.g. 0.75 leaves a 90° arc from 12
            // o'clock.
            s.drawArc(
                brush = Brush.sweepGradient(
                    listOf(Color(0xFF22D3EE), Color(0xFF3B82F6), Color(0xFF22D3EE)),
                ),
                startAngle = -90f,
                sweepAngle = 360f * (1f - fraction),
                useCenter = false,
                style = Stroke(width = stroke + 2f, cap = StrokeCap.Round),
            )
        }
    }

    /**
     * Kinds 0 through 12 each select a branch, and any other value falls to the else branch; the
     * companion is private, so outside callers pass the raw numbers.
     */
    private companion object {
        const val KIND_REC_PING = 1
        const val KIND_REC_RING = 0
        const val KIND_LIVE_INTRO_ALPHA = 2
        const val KIND_LIVE_INTRO_SCALE = 3
        const val KIND_REVEALED_RECT = 4
        const val KIND_REVEALED_BRUSH = 5
        const val KIND_COUNTDOWN = 6
        const val KIND_THANKYOU = 7
        const val KIND_SWIPE_ALPHA = 8
        const val KIND_SWIPE_TRANSLATION = 9
        const val KIND_SWIPE_ITEM_INTRO = 10
        const val KIND_SCRUBBER = 11
        const val KIND_VIEWONCE_BURN = 12
    }
}
