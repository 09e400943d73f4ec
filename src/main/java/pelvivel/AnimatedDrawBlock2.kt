/*
 * Implements one callback object whose behaviour is fixed by which public constructor built it,
 * each storing a case number and keeping its arguments in untyped fields that invoke casts back.
 * Case 0 paints two expanding rounded-rectangle halos around the drawn bounds from two Animatable
 * values. Case 1 moves an image along a curved path with style-dependent scale, tilt and fade. The
 * last case turns a frame timestamp into a looping frame index. The argument to invoke must be a
 * DrawScope for cases 0 and 1 and a Long for the other, or the cast throws.
 */
package pelvivel

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.unit.dp
import app.model.ServerSticker as FrameAnimation
import drawing.ScreenPoints
import ui.chat.effects.FlightStyle
import ui.chat.effects.FlyingImage
import drawing.ScreenFractions
import pelvivel.PelviVelTheme as MessengerUiState
import kotlin.jvm.internal.Ref
import kotlin.math.PI
import kotlin.math.sin

/**
 * placedW is reused: raw Color bits in cases 0 and 1, a time per frame in the frame case.
 */
class AnimatedDrawBlock2 private constructor(
    val case: Int,
    val tw: Any,
    val placedW: Long,
    val uiState: Any,
    val messageId: Any
) : (Any) -> Unit {

    /**
     * Case 0: tw drives the outer ring, messageId the filled glow, placedW the color and uiState
     * the corner radius in dp.
     */
    constructor(
        tw: androidx.compose.animation.core.Animatable<Float, androidx.compose.animation.core.AnimationVector1D>,
        placedW: Long,
        uiState: MessengerUiState,
        messageId: androidx.compose.animation.core.Animatable<Float, androidx.compose.animation.core.AnimationVector1D>
    ) : this(0, tw, placedW, uiState, messageId)

    /**
     * Case 1: tw is flight progress, messageId picks the motion style and uiState is the bitmap
     * drawn.
     */
    constructor(
        tw: Animatable<Float, AnimationVector1D>,
        messageId: FlightStyle,
        uiState: ImageBitmap,
        placedW: Long
    ) : this(1, tw, placedW, uiState, messageId)

    /**
     * Frame case: tw keeps the first frame time seen, and uiState receives the computed frame
     * index.
     */
    constructor(
        tw: Ref.LongRef,
        placedW: Long,
        messageId: FrameAnimation,
        uiState: MutableIntState
    ) : this(2, tw, placedW, uiState, messageId)

    override fun invoke(
        p1: Any
    ) {
        when (case) {
            0 -> {
                val d = p1 as androidx.compose.ui.graphics.drawscope.DrawScope
                val v1 = ((tw as Animatable<*, *>).value as Number).toFloat()
                // Rebuilds the Color from the bits stored in placedW through its ULong
                // constructor.
                val v2 = androidx.compose.ui.graphics.Color(placedW.toULong())
                val v3 = uiState as MessengerUiState
                val v4 = ((messageId as Animatable<*, *>).value as Number).toFloat()
                // The ring spreads up to 14 dp as v1 rises while its alpha drops from 0.8 to 0,
                // e.g. v1 = 0.5 gives a 7 dp spread at alpha 0.4; zero progress draws nothing.
                if (v1 > 0f) {
                    val v5 = v1 * with(d) { 14.dp.toPx() }
                    val v6 = (1f - v1) * 0.8f
                    // Negative topLeft and a size grown by twice the spread keep the shape
                    // centred, and the corner radius grows by the same spread so the outline stays
                    // parallel to the corners.
                    d.drawRoundRect(
                        color = v2.copy(alpha = v6),
                        topLeft = Offset(-v5, -v5),
                        size = Size(d.size.width + (v5 * 2f), d.size.height + (v5 * 2f)),
                        cornerRadius = CornerRadius(with(d) { v3.radius.dp.toPx() } + v5),
                        style = Stroke(with(d) { 2.dp.toPx() }),
                    )
                }
                // The filled glow spreads up to 10 dp with alpha rising toward 0.35, e.g. v4 = 0.5
                // gives 5 dp at alpha 0.175; it is drawn after the ring, on top of it.
                if (v4 > 0f) {
                    val v7 = with(d) { 10.dp.toPx() } * v4
                    val v8 = v4 * 0.35f
                    d.drawRoundRect(
                        color = v2.copy(alpha = v8),
                        topLeft = Offset(-v7, -v7),
                        size = Size(d.size.width + (v7 * 2f), d.size.height + (v7 * 2f)),
                        cornerRadius = CornerRadius(with(d) { v3.radius.dp.toPx() } + v7),
                    )
                    return
                }
            }
            1 -> {
                val image = uiState as ImageBitmap
                val color = Color(placedW.toULong())
                val scope = p1 as DrawScope
                val progress = ((tw as Animatable<*, *>).value as Number).toFloat()
                // At progress 1 or above nothing is drawn, and a scope with a zero or negative
                // smallest side is skipped as well.
                if (!(progress >= 1f)) {
                    val minDimension = scope.size.minDimension
                    var rotation = 0f
                    if (!(minDimension <= 0f)) {
                        // The start sits 54 dp in from the bottom-right corner; end and control
                        // come from ScreenPoints.at with fractional arguments.
                        val inset = with(scope) { 54.dp.toPx() }
                        val start = Offset(scope.size.width - inset, scope.size.height - inset)
                        val end = ScreenPoints.at(scope, 0.46f, ScreenFractions.ofWidth(scope, 0.66f))
                        val control = ScreenPoints.at(scope, 0.73f, ScreenFractions.ofWidth(scope, 0.44f))
                        // Quadratic Bezier from the bottom-right corner through the control point to the end point
                        val remaining = 1f - progress
                        // The three weights always sum to 1; at progress 0.5 they are 0.25, 0.5
                        // and 0.25, placing the image halfway between the control point and the
                        // start-end midpoint.
                        val startWeight = remaining * remaining
                        val controlWeight = remaining * 2f * progress
                        val endWeight = progress * progress
                        val position = Offset(
                            end.x * endWeight + (control.x * controlWeight + start.x * startWeight),
                            end.y * endWeight + (control.y * controlWeight + start.y * startWeight)
                        )
                        var baseScale = 0.72f
                        // Fades out over the last 28% of the animation
                        val alpha = 1f - ((progress - 0.72f) / 0.28f).coerceIn(0f, 1f)
                        val style = messageId as FlightStyle
                        val ordinal = style.ordinal
                        val scale: Float
                        // Ordinal 1 swells from 0.78 to a 1.22 peak mid-flight, ordinal 2 runs one
                        // sine cycle between 0.50 and 0.82, and any other style swells from 0.72
                        // to 1.08.
                        if (ordinal != 1) {
                            if (ordinal == 2) {
                                scale = sin(progress * PI * 2.0).toFloat() * 0.16f + 0.66f
                            } else {
                                val swell = sin(progress * PI).toFloat() * 0.36f
                                scale = swell + baseScale
                            }
                        } else {
                            val swell = sin(progress * PI).toFloat() * 0.44f
                            baseScale = 0.78f
                            scale = swell + baseScale
                        }
                        val styleOrdinal = style.ordinal
                        // Ordinal 1 tilts linearly from -8 to +8 degrees, ordinal 2 wobbles within
                        // 4 degrees over one and a half cycles, and other styles stay at 0.
                        if (styleOrdinal != 1) {
                            if (styleOrdinal == 2) {
                                rotation = 4f * sin(progress * PI * 3.0).toFloat()
                            }
                        } else {
                            rotation = -8f + 16f * progress
                        }
                        // Rotating about the current position turns the image in place without
                        // moving it off the curve.
                        scope.rotate(rotation, position) {
                            FlyingImage.draw(scope, image, position, progress, scale, alpha, color)
                        }
                    }
                }
            }
            else -> {
                val frameTime = p1 as Long
                val startRef = tw as Ref.LongRef
                // Zero marks an unset start, so the first call records its own time and yields
                // frame 0.
                if (startRef.element == 0L) {
                    startRef.element = frameTime
                }
                // Elapsed time divided by placedW, wrapped by frameCount, e.g. 250 elapsed with
                // placedW 100 and 2 frames gives 2 % 2 = 0; a zero placedW or frameCount makes the
                // division throw.
                val frame = ((frameTime - startRef.element) / placedW % (messageId as FrameAnimation).frameCount).toInt()
                (uiState as MutableIntState).intValue = frame
            }
        }
    }
}
