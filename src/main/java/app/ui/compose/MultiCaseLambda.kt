/*
 * Implements one `(Any?) -> Any?` function type that many unrelated UI callbacks share, choosing
 * the behaviour by an integer case index fixed at construction. Callers build it through one of
 * three secondary constructors, which pass a case index and up to three captured objects
 * (`firstState`, `secondState`, `capturedValue`) into the private primary constructor. On each
 * call, `invoke` casts its argument and the captured objects to the types the selected branch
 * expects. The branches fill a lazy list, update Compose states, draw on a `DrawScope`, handle
 * pointer taps and copy a transfer state. Every branch returns `Unit` except case 13 and the
 * fallback branch, which return values.
 */
package app.ui.compose

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.media3.exoplayer.ExoPlayer
import callbacks.ContextCallback
import app.ui.compose.ComposeNodeHelper.scaledRadius
import kotlin.jvm.internal.Ref
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn
import app.model.ServerSticker as SpriteSheet
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message
import su.garrotec.viewmodel.MiniAppInvoice
import app.link.OutgoingTransfer as TransferInfo
import app.link.ReadingSpeed as TransferStatus
import app.link.TransferItem as TransferState
import app.link.TransferProgress
import ui.chat.ImageStyle as EnumValue

/**
 * One function object shared by several UI callbacks; [caseIndex] selects which one runs.
 */
public class MultiCaseLambda private constructor(
    val caseIndex: Int,
    val firstState: Any?,
    val secondState: Any?,
    val capturedValue: Any?,
) : (Any?) -> Any? {

    /**
     * Always builds case 13, so this object later returns the result of `ProgressBar` for the
     * given states and message.
     */
    constructor(firstState: MutableState<*>?, secondState: MutableState<*>?, message: Message?) :
        this(13, firstState, secondState, message)

    /**
     * Takes the case index last and the captured value first, then reorders the arguments into the
     * primary constructor's layout.
     */
    constructor(capturedValue: Any?, secondState: Any?, firstState: MutableState<*>?, caseIndex: Int) :
        this(caseIndex, firstState, secondState, capturedValue)

    constructor(capturedValue: Any?, firstState: Any?, secondState: Any?, caseIndex: Int) :
        this(caseIndex, firstState, secondState, capturedValue)

    /**
     * The casts are unchecked, so the captured objects and `p1` must match the types the chosen
     * branch expects; a mismatch fails with a `ClassCastException` only when the lambda is
     * invoked, not when it is constructed.
     */
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(p1: Any?): Any? {
        // Most branches fall through to the final `return Unit`; only case 13 and the `else`
        // branch return their own values.
        when (this.caseIndex) {
            0 -> {
                val scope = p1 as LazyListScope
                // The list holds every entry of `EnumValue` in declaration order, and each entry
                // is also its own item key.
                val currentAttachments = EnumValue.entries.toList()
                val currentAttachmentUris = firstState as MutableState<List<String>>
                val showAttachmentSourceDialog = secondState as MutableState<Boolean>
                val overlayBitmap = capturedValue as Bitmap?
                scope.items(items = currentAttachments, key = { it }) { attachment ->
                    AttachmentPreviewItem(attachment, overlayBitmap, currentAttachmentUris, showAttachmentSourceDialog)
                }
            }

            1 -> {
                val cleared = p1 as Boolean
                val willOpenAttachmentEditorSheet: MutableState<Boolean> = firstState as MutableState<Boolean>
                val inputText: MutableState<String> = secondState as MutableState<String>
                val focus: FocusManager = capturedValue as FocusManager
                // The editor flag is always reset; the text and focus are cleared only when the
                // argument is true.
                willOpenAttachmentEditorSheet.value = false
                if (cleared) {
                    inputText.value = ""
                    focus.clearFocus()
                }
            }

            2 -> {
                val current = p1 as String
                // For example, "FILE:a.txt" stores "a.txt" in the first state. Any other string
                // sets the second state to true and then runs the captured callback.
                if (current.startsWith(prefix = "FILE:")) {
                    (firstState as MutableState<String>).value = current.substring(startIndex = "FILE:".length)
                } else {
                    (secondState as MutableState<Boolean>).value = true
                    (capturedValue as () -> Unit).invoke()
                }
            }

            3 -> {
                val emoji = p1 as String
                // The captured callback receives the message id first and the emoji second; the
                // dismiss callback in `secondState` runs only after it.
                val messageId = (firstState as Message).id
                (capturedValue as (String, String) -> Unit).invoke(messageId, emoji)
                (secondState as () -> Unit).invoke()
            }

            4 -> {
                val reason = p1 as String
                // The refund request is sent before the first state is set to null, so the state
                // still holds its old value while the call runs.
                val invoiceId = (secondState as MiniAppInvoice).invoiceId
                (capturedValue as GarrotecViewModel).askMiniAppRefund(invoiceId, reason)
                (firstState as MutableState<Any?>).value = null
            }

            5 -> {
                val renderContext: DiscPalette = capturedValue as DiscPalette
                val bg: DrawScope = p1 as DrawScope
                // This is half the smaller side, so the disc fits the canvas. For a 200×300 canvas
                // it is 100, which puts the arc on a circle of radius 76 with stroke width 9 and
                // gives an inner circle of radius 42.
                val offset = bg.size.minDimension / 2f
                val center = bg.center
                val rotation = (firstState as MutableFloatState).floatValue
                // Everything inside this block turns with the float state around the centre. The
                // highlight ring drawn afterwards is not rotated.
                bg.rotate(degrees = rotation, pivot = center) {
                    drawCircle(
                        brush = Brush.sweepGradient(
                            colors = listOf(
                                Color(0xFF07090F),
                                Color(0xFF1C2333),
                                Color(0xFF07090F),
                                Color(0xFF252D40),
                                Color(0xFF07090F),
                            ),
                            center = center,
                        ),
                        radius = offset,
                        center = center,
                    )
                    // Draws five rings with alpha rising from 0.045 to 0.085 in steps of 0.01.
                    for (i in 0 until 5) {
                        drawCircle(
                            color = Color.White.copy(alpha = 0.01f * i + 0.045f),
                            radius = scaledRadius(i.toFloat(), 0.09f, 0.52f, offset),
                            center = center,
                            style = Stroke(width = 0.8.dp.toPx()),
                        )
                    }
                    val arcInset = 0.76f * offset
                    val arcDiameter = 1.52f * offset
                    drawArc(
                        color = Color.White.copy(alpha = 0.18f),
                        startAngle = -65f,
                        sweepAngle = 40f,
                        useCenter = false,
                        topLeft = Offset(center.x - arcInset, center.y - arcInset),
                        size = Size(arcDiameter, arcDiameter),
                        style = Stroke(width = offset * 0.09f, cap = StrokeCap.Round),
                    )
                    val innerRadius = 0.42f * offset
                    drawCircle(
                        brush = Brush.linearGradient(
                            colors = listOf(renderContext.main, renderContext.secondary),
                            start = Offset(center.x - innerRadius, center.y - innerRadius),
                            end = Offset(center.x + innerRadius, center.y + innerRadius),
                        ),
                        radius = innerRadius,
                        center = center,
                    )
                }
                // The ring is skipped at zero highlight. Its radius is inset by 1.2 dp and its
                // stroke is 1.6 dp wide, so the stroke's outer edge stays about 0.4 dp inside the
                // disc edge.
                val highlight = secondState as State<Float>
                if (highlight.value > 0f) {
                    val alpha = highlight.value * 0.85f
                    bg.drawCircle(
                        color = renderContext.main.copy(alpha = alpha),
                        radius = offset - with(bg) { 1.2.dp.toPx() },
                        center = center,
                        style = Stroke(width = with(bg) { 1.6.dp.toPx() }),
                    )
                }
            }

            6 -> {
                val canvas: DrawScope = p1 as DrawScope
                val isActive: MutableState<Boolean> = firstState as MutableState<Boolean>
                val glow: State<Float> = secondState as State<Float>
                // When the active flag is set, the glow is drawn at full strength whatever the
                // animated value is.
                val intensity = if (isActive.value) 1f else glow.value
                canvas.drawCircle(
                    brush = Brush.radialGradient(
                        colors = listOf(
                            glowColor.copy(alpha = intensity * 0.45f),
                            Color.Transparent,
                        )
                    ),
                    radius = canvas.size.minDimension / 2,
                )
                // The ripple fades as it grows. For example, a value of 0.25 draws the ring at
                // alpha 0.75, and at 0 the ring is not drawn at all.
                val ripple = (capturedValue as Animatable<Float, *>).value
                if (ripple > 0f) {
                    canvas.drawCircle(
                        color = glowColor.copy(alpha = 1f - ripple),
                        radius = scaledRadius(ripple, 0.3f, 0.28f, canvas.size.minDimension),
                        style = Stroke(width = with(canvas) { 4.dp.toPx() }),
                    )
                }
            }

            7 -> {
                val position: LayoutCoordinates = p1 as LayoutCoordinates
                val scale = (capturedValue as Animatable<Float, *>).value
                // Records the node's centre only while both animations are at rest at zero, so a
                // position captured earlier is not overwritten during an animation.
                if (scale == 0f && (secondState as Animatable<Offset, *>).value == Offset.Zero) {
                    (firstState as MutableState<Offset>).value = position.boundsInRoot().center
                }
            }

            8 -> {
                val barWidth: DrawScope = p1 as DrawScope
                val list: List<Number> = capturedValue as List<Number>
                // This is the slot width for each bar. With width 100 and 20 bars it is 5, so bar
                // 3 is centred at x = 17.5 with a stroke of 2.5. An empty list draws nothing.
                val gravity: Float = barWidth.size.width / list.size
                val progress = secondState as MutableFloatState
                val isPlaying = firstState as MutableState<Boolean>
                list.forEachIndexed { index, normalizedValue ->
                    val expanded = normalizedValue.toFloat()
                    // A bar counts as played once progress reaches its midpoint. With 20 bars and
                    // progress 0.5, bar 9 (9.5/20 = 0.475) is played and bar 10 (0.525) is not.
                    val played = (index + 0.5f) / list.size <= progress.floatValue
                    val groupSize = barWidth.size.height * expanded
                    // Played bars use the full accent colour. Unplayed bars turn dim white once
                    // playback has started or progress is non-zero; before that they show the
                    // accent at alpha 0.75.
                    val message = if (!played && (isPlaying.value || progress.floatValue != 0f || index >= list.size)) {
                        Color.White.copy(alpha = 0.35f)
                    } else {
                        RecordingGlass.panelAccent.copy(alpha = if (played) 1f else 0.75f)
                    }
                    // Each line is centred vertically with length height × value, so a value of 1
                    // spans the full height.
                    val x = gravity / 2f + index * gravity
                    barWidth.drawLine(
                        color = message,
                        start = Offset(x, (barWidth.size.height - groupSize) / 2f),
                        end = Offset(x, (barWidth.size.height + groupSize) / 2f),
                        strokeWidth = gravity * 0.5f,
                        cap = StrokeCap.Round,
                    )
                }
            }

            9 -> {
                // Nothing is written when the URI is null or the captured text is empty.
                val targetUri = p1 as Uri?
                if (targetUri != null) {
                    val text = capturedValue as String
                    if (text.length > 0) {
                        val context = this.secondState as Context
                        (this.firstState as GarrotecViewModel).writeTextToUri(targetUri, text, ContextCallback(context, 8))
                    }
                }
            }

            // Handles the start of a drag: it raises the flag, zeroes the accumulated float and
            // clears earlier velocity samples, so a fling uses only the new gesture.
            10 -> {
                (firstState as MutableState<Boolean>).value = true
                (secondState as MutableFloatState).floatValue = 0.0f
                (capturedValue as VelocityTracker).resetTracking()
            }

            11 -> {
                // Integer division halves the width. With width 301 the boundary is 150, so a tap
                // at x = 150.5 counts as the right side. Taps on the left seek by -5000 and taps
                // on the right by 15000.
                val seekDelta: Long = if ((p1 as Offset).x < (capturedValue as PointerInputScope).size.width / 2) {
                    -5000L
                } else {
                    15000L
                }
                // TapToSeekHandler passes (scope, player, position, 11); its MutableLongState picks the
                // constructor whose third argument is a MutableState, so the position is firstState.
                seekPlayerBy(seekDelta, firstState as MutableLongState, secondState as ExoPlayer)
            }

            12 -> {
                // The callbacks are read from their `State`s at tap time, so the latest ones run.
                // The fraction is x / width clamped to 0..1; for width 400, x = 100 gives 0.25 and
                // x = -10 gives 0. The second callback runs after the first.
                val tapOffset: Offset = p1 as Offset
                (firstState as State<(Float) -> Unit>).value.invoke(
                    (tapOffset.x / (capturedValue as PointerInputScope).size.width).coerceIn(0f, 1f)
                )
                (secondState as State<() -> Unit>).value.invoke()
            }

            13 -> {
                // This is the only numbered case that returns a value of its own.
                val message = capturedValue as Message
                return ProgressBar(firstState as MutableState<Boolean>, secondState as MutableState<String?>, message)
            }

            14 -> {
                val secondary = p1 as DrawScope
                val visualItems = capturedValue as List<Number>
                // Uses the same slot layout and midpoint rule as case 8, but with a wider stroke
                // (0.55 of the slot) and no dependence on a playing flag.
                val parse = secondary.size.width / visualItems.size
                val dragProgress = firstState as State<Float>
                visualItems.forEachIndexed { index, value ->
                    val f = value.toFloat()
                    val isPlayed = (index + 0.5f) / visualItems.size <= dragProgress.value
                    val maxHeight = secondary.size.height * f
                    val drawColor = if (isPlayed) {
                        RecordingGlass.panelAccent
                    } else {
                        RecordingGlass.panelAccent.copy(alpha = 0.35f)
                    }
                    val x = parse / 2f + index * parse
                    secondary.drawLine(
                        color = drawColor,
                        start = Offset(x, (secondary.size.height - maxHeight) / 2f),
                        end = Offset(x, (secondary.size.height + maxHeight) / 2f),
                        strokeWidth = parse * 0.55f,
                        cap = StrokeCap.Round,
                    )
                }
                // When the int state is non-zero, a 2 px white scrubber line is drawn at width ×
                // progress. For example, width 300 and progress 0.4 put it at x = 120.
                if ((secondState as MutableIntState).intValue != 0) {
                    val xPos = secondary.size.width * dragProgress.value
                    secondary.drawLine(
                        color = Color.White,
                        start = Offset(xPos, 0f),
                        end = Offset(xPos, secondary.size.height),
                        strokeWidth = 2f,
                    )
                }
            }

            15 -> {
                val y: DrawScope = p1 as DrawScope
                val frameIndex = secondState as MutableIntState
                val spriteCache = this.capturedValue as SpriteSheet
                // Frames are laid out row by row. With 4 columns, frame 6 is at column 2, row 1,
                // so the source offset is (2 × frameWidth, 1 × frameHeight).
                val column: Int = frameIndex.intValue % spriteCache.columns
                val row: Int = frameIndex.intValue / spriteCache.columns
                val frameWidth = spriteCache.frameWidth
                val frameHeight = spriteCache.frameHeight
                val srcOffset = IntOffset(column * frameWidth, row * frameHeight)
                val srcSize = IntSize(frameWidth, frameHeight)
                // Clamping to at least 1 keeps the destination size positive when the canvas
                // measures under one pixel.
                val dstSize = IntSize(
                    y.size.width.toInt().coerceAtLeast(minimumValue = 1),
                    y.size.height.toInt().coerceAtLeast(minimumValue = 1),
                )
                y.drawImage(
                    image = firstState as ImageBitmap,
                    srcOffset = srcOffset,
                    srcSize = srcSize,
                    dstOffset = IntOffset.Zero,
                    dstSize = dstSize,
                )
            }

            else -> {
                // This branch handles any case index outside 0–15.
                val current = p1 as TransferState
                // The counter is read at call time, so each update copies in the latest byte
                // count. The same value feeds both the fraction against the total bytes and the
                // transferred field.
                val valueRef = capturedValue as Ref.LongRef
                val info = this.firstState as TransferInfo
                return current.copy(
                    progress = TransferProgress.fraction(valueRef.element, info.bytes),
                    transferred = valueRef.element,
                    speed = this.secondState as TransferStatus,
                )
            }
        }
        // Unit is returned for all branches except case 13 and the fallback branch.
        return Unit
    }
}
