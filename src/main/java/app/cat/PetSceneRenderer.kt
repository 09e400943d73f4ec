/*
 * Draws or positions several Compose UI pieces through one callable object whose `kind`, fixed at
 * construction, picks a single branch of `invoke`. `scale`, `firstRef` and `secondRef` are read
 * differently by each branch: as a size factor, a progress value, a pixel offset, animators,
 * states, a sprite sheet, a spec or a text measurer. Branches 0 and 5 and the fallback paint into
 * a DrawScope. Branches 1, 2 and 4 set GraphicsLayerScope properties, and branch 3 turns a Density
 * into an IntOffset, the only non-Unit result. Each call reads current state values and stores
 * nothing, and the argument must match the branch because every branch casts it with `as`, which
 * throws on a mismatch.
 */
package app.cat

import app.camera.usecase.DrawUtils
import app.theme.ThemeAccents
import app.ui.compose.BotGraphicSpec
import app.ui.compose.AppTheme
import app.ui.compose.scaleOffset
import app.ui.compose.ComposeNodeHelper
import keyboard.ui.AltPopup
import keyboard.KeyBox
import ui.chat.scaledWidth
import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.sp
import kotlin.math.roundToInt
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost
import kotlin.ranges.coerceIn
import kotlin.text.isBlank

class PetSceneRenderer : Function1<Any?, Any?> {

    /**
     * Branch selector for invoke: 0 to 5 pick their own branches, and any other value falls
     * through to the film strip.
     */
    @JvmField
    val kind: Int

    /**
     * One float whose meaning depends on kind: sprite size for 0, a subtracted offset for 1 and 3,
     * a reference distance for 2 and 4, and a progress value for 5 and the film strip.
     */
    @JvmField
    val scale: Float

    /**
     * Untyped so the same field can hold a CatAnimator, a MutableState, an Animatable, an AltPopup
     * or a BotGraphicSpec, depending on kind; secondRef works the same way.
     */
    @JvmField
    val firstRef: Any?

    @JvmField
    val secondRef: Any?

    constructor(scale: Float, firstRef: MutableState<*>, secondRef: MutableState<*>, kind: Int) {
        this.kind = kind
        this.scale = scale
        this.firstRef = firstRef
        this.secondRef = secondRef
    }

    /**
     * Sets the same four fields as the first constructor; the constructors differ only in
     * parameter order and in whether the refs must be MutableState.
     */
    constructor(firstRef: Any?, scale: Float, secondRef: Any?, kind: Int) {
        this.kind = kind
        this.firstRef = firstRef
        this.scale = scale
        this.secondRef = secondRef
    }

    /**
     * A third parameter order for the same four values, assigned exactly as in the other
     * constructors.
     */
    constructor(firstRef: Any?, secondRef: Any?, scale: Float, kind: Int) {
        this.kind = kind
        this.firstRef = firstRef
        this.secondRef = secondRef
        this.scale = scale
    }

    /**
     * Every branch returns Unit except 3, and kind 0 returns Unit early when there is no
     * controller.
     */
    override fun invoke(p: Any?): Any {
        when (kind) {
            0 -> { // питомец на холсте
                val p = p as DrawScope
                val animator = firstRef as CatAnimator
                val s = scale
                // Without a controller there is no anchor point, so nothing is drawn at all, not
                // even the shadow.
                val perch = animator.controller ?: return Unit
                val perchX = perch.x
                val perchY = perch.y
                // тень под питомцем, при ходьбе бледнеет
                val floorAlpha = if (animator.state == CatState.WALKING)
                    (1f - kotlin.math.sin(animator.walkTime * Math.PI).toFloat() * 0.85f) else 1f
                // While walking, the shadow fades with the step cycle: at walkTime 0.5 the sine is
                // 1, so floorAlpha is 0.15, and in other states it stays 1. Below 0.01 the oval is
                // skipped.
                if (floorAlpha > 0.01f) {
                    val glowW = ComposeNodeHelper.lerp(floorAlpha, 0.45f, 0.55f, 0.52f * s)
                    // The oval's top sits 0.045·s above the perch and it is 0.095·s tall, so it
                    // straddles the paw line; its width comes from ComposeNodeHelper.lerp with
                    // floorAlpha, and its opacity is 0.2 times floorAlpha.
                    p.drawOval(
                        color = Color.Black.copy(alpha = 0.20f * floorAlpha),
                        topLeft = Offset(perchX - glowW / 2f, perchY - s * 0.045f),
                        size = Size(glowW, s * 0.095f)
                    )
                }

                // кадр спрайта
                val renderer = secondRef as ImageBitmap
                // The sheet is a 3 by 3 grid, and integer division drops leftover pixels. A sheet
                // under 3 px on either side gives a zero cell and skips the sprite, while the
                // shadow and hearts still draw.
                val cellW = renderer.width / 3
                val cellH = renderer.height / 3
                if (cellW > 0 && cellH > 0) {
                    // The frame is picked by the state's ordinal, so reordering CatState constants
                    // changes which branch each state gets; an ordinal above 3 throws.
                    val frame = when (animator.state.ordinal) {
                        0 -> {
                            // A wink shows whenever wobble modulo 4.6 is under 0.14. Otherwise
                            // VIDEO perches stay on SIT, and others cycle SIT, BREATHE_IN,
                            // BREATHE_OUT every 1.05 of wobble; for example, wobble 2.2 gives
                            // index 2, BREATHE_OUT.
                            if (animator.wobble % 4.6f < 0.14f) PetFrame.WINK
                            else if (animator.kind == PerchKind.VIDEO) PetFrame.SIT
                            else when ((animator.wobble / 1.05f).toInt() % 3) {
                                0 -> PetFrame.SIT
                                1 -> PetFrame.BREATHE_IN
                                else -> PetFrame.BREATHE_OUT
                            }
                        }
                        // Steps alternate every 0.22 of wobble: wobble 0.5 gives 2, an even count,
                        // so STEP_A.
                        1 -> if ((animator.wobble / 0.22f).toInt() % 2 == 0) PetFrame.STEP_A else PetFrame.STEP_B
                        2 -> PetFrame.PAW_MID
                        // The index falls as animator.scale rises. Scale 0.7 gives 0.4/0.28 ≈
                        // 1.43, truncated to 1, so HI, and scale 1.0 gives 0, so PAW_UP. Above 1.1
                        // the value is negative and truncates toward zero, so 1.2 still gives
                        // PAW_UP, while 1.5 gives −1 and lands in else, HI.
                        3 -> when (((1.1f - animator.scale) / 0.28f).toInt()) {
                            0 -> PetFrame.PAW_UP
                            1 -> PetFrame.HI
                            2 -> PetFrame.PAW_UP
                            else -> PetFrame.HI
                        }
                        else -> throw NoWhenBranchMatchedException()
                    }
                    // Cells are numbered row by row: cell 5 is column 2, row 1, so its source rect
                    // starts at (2·cellW, cellH).
                    val sx = (frame.cell % 3) * cellW
                    val sy = (frame.cell / 3) * cellH
                    // The landing squash peaks halfway down. jumpHeight 0.13 gives 1 − 0.5 = 0.5
                    // and sin(π/2) = 1, so 0.22; at 0, or at 0.26 and above, the sine term is 0.
                    val landCompress = if (animator.state == CatState.LANDING)
                        0.22f * kotlin.math.sin((1f - (animator.jumpHeight / 0.26f).coerceIn(0f, 1f)) * Math.PI).toFloat()
                    else 0f
                    val drawW = ComposeNodeHelper.lerp(landCompress, 0.6f, 1f, s)
                    // Height shrinks by landCompress, to 0.78·s at the peak, while the width comes
                    // from ComposeNodeHelper.lerp with the same value.
                    val drawH = s * (1f - landCompress)
                    val left = perchX - drawW / 2f
                    // Putting 0.973 of the height above the perch leaves the bottom 2.7% of the
                    // sprite below the paw point.
                    val top = perchY - drawH * 0.973f
                    // отражение по горизонтали через трансформацию холста вокруг точки лап
                    val mirror = animator.facingRight
                    val scaleX = if (mirror) 1f else -1f
                    val pivotX = perchX
                    // Scaling by −1 about the perch point flips the sprite in place, so a
                    // left-facing pet keeps its paws at the same x; a pivot anywhere else would
                    // move the flipped image away from the perch.
                    p.withTransform({
                        scale(scaleX, 1f, pivot = androidx.compose.ui.geometry.Offset(pivotX, perchY))
                    }) {
                        // Destination size is held at 1 px or more, so rounding a tiny sprite
                        // never gives an empty rect.
                        drawImage(
                            image = renderer,
                            srcOffset = IntOffset(sx, sy),
                            srcSize = IntSize(cellW, cellH),
                            dstOffset = IntOffset(left.roundToInt(), top.roundToInt()),
                            dstSize = IntSize(
                                drawW.roundToInt().coerceAtLeast(1),
                                drawH.roundToInt().coerceAtLeast(1)
                            )
                        )
                    }
                }

                // частицы — маленькие сердечки
                for (particle in animator.particles) {
                    // Particles whose bornAt is still ahead of their time are not drawn yet.
                    val age = particle.time - particle.bornAt
                    if (age <= 0f) continue
                    val progress = (age / particle.lifetime).coerceIn(0f, 1f)
                    // Opacity falls from 0.9 toward 0: progress 0.5 gives 0.45, and past about
                    // 97.8% of the lifetime the heart is dropped.
                    val alpha = (1f - progress) * 0.9f
                    if (alpha <= 0.02f) continue
                    val rise = ComposeNodeHelper.lerp(progress, 1.15f, 0.55f, s)
                    val wobble = kotlin.math.sin(3.4f * progress) * s * 0.09f
                    // Hearts start 0.42·s to the particle's side of the perch. Multiplying the
                    // sway by side mirrors it, so both sides drift symmetrically, while rise and
                    // radius come from ComposeNodeHelper.lerp over progress.
                    val cx = particle.side * s * 0.42f + perchX + wobble * particle.side
                    val cy = perchY - rise
                    val r = ComposeNodeHelper.lerp(progress, 0.5f, 0.7f, 0.07f * s * particle.size)
                    val heart = Color(0xFFFF6F9C).copy(alpha = alpha)
                    // Two circles 0.55·r either side of the center form the lobes, and the
                    // triangle built next forms the point, which reaches 1.85·r below the center.
                    p.drawCircle(heart, radius = r, center = Offset(cx - r * 0.55f, cy))
                    p.drawCircle(heart, radius = r, center = Offset(cx + r * 0.55f, cy))
                    val tip = Path().apply {
                        moveTo(cx - r * 1.32f, cy + r * 0.3f)
                        lineTo(cx + r * 1.32f, cy + r * 0.3f)
                        lineTo(cx, cy + r * 1.85f)
                        close()
                    }
                    p.drawPath(tip, color = heart)
                }
                return Unit
            }
            1 -> { // graphicsLayer: сдвиг по смещению и увеличение при наличии подписи
                val dismissProgress = p as GraphicsLayerScope
                val tiltDeg = firstRef as MutableState<Offset>
                val tilt = scale
                // The stored offset, minus scale on both axes, becomes the translation: offset
                // (200, 300) with scale 40 gives (160, 260).
                dismissProgress.translationX = tiltDeg.value.x - tilt
                dismissProgress.translationY = tiltDeg.value.y - tilt
                dismissProgress.rotationZ = 6f
                val isDragging = secondRef as MutableState<String?>
                // Any non-null string, an empty one included, enlarges the layer by 12%.
                dismissProgress.scaleX = if (isDragging.value != null) 1.12f else 1f
                dismissProgress.scaleY = if (isDragging.value != null) 1.12f else 1f
                dismissProgress.alpha = 0.94f
                return Unit
            }
            2 -> { // graphicsLayer: сдвиг, уменьшение и затухание по вертикальному смещению
                val viewHeight = scale
                val flag = p as GraphicsLayerScope
                val loadJob = firstRef as Animatable<Float, *>
                val height = viewHeight
                flag.translationY = loadJob.value
                flag.translationX = (secondRef as Animatable<Float, *>).value
                // Only the vertical offset relative to the scale field drives the effect, capped
                // at 1.4, while the horizontal offset just follows secondRef. Offset −150 with
                // scale 300 gives 0.5, so size 0.98 and alpha 0.875. The smallest size is 0.944,
                // and alpha stops at 0.75 from 1.0 onward.
                val dismissProgress = (kotlin.math.abs(loadJob.value) / height).coerceIn(0f, 1.4f)
                flag.scaleX = 1f - 0.04f * dismissProgress
                flag.scaleY = 1f - 0.04f * dismissProgress
                flag.alpha = 1f - dismissProgress.coerceAtMost(1f) * 0.25f
                return Unit
            }
            3 -> { // позиция всплывающего окна над клавишей
                val density = p as Density
                val altPopup = firstRef as AltPopup
                val keyboardPopup = secondRef as KeyBox
                // x follows altPopup.left, and y lifts the popup above the key by scale plus a 6
                // dp gap: key top 400 and scale 120 at density 2 give 400 − 120 − 12 = 268.
                return IntOffset(
                    x = altPopup.left.roundToInt(),
                    y = (keyboardPopup.top - scale - density.run { Dp(6f).toPx() }).roundToInt()
                )
            }
            4 -> { // graphicsLayer: подпрыгивание с увеличением
                val leftMarginPx = scale
                val scale = p as GraphicsLayerScope
                val nudge = firstRef as Animatable<Float, *>
                val p = leftMarginPx
                scale.translationY = nudge.value
                // Only upward, negative translation enlarges the layer, capped at 1.5 units for 9%
                // growth. With scale 40, a value of −80 gives 2, clamped to 1.5, so the size is
                // 1.09.
                val arrowLeftPx = (-nudge.value / p).coerceIn(0f, 1.5f)
                scale.scaleX = 1f + 0.06f * arrowLeftPx
                scale.scaleY = 1f + 0.06f * arrowLeftPx
                // When the flag is set, opacity drops as the layer rises and reaches 0 at six
                // times scale: −80 with scale 40 gives 1 − 80/240 ≈ 0.67. Downward values clamp to
                // 1.
                scale.alpha = if ((secondRef as MutableState<Boolean>).value) {
                    (nudge.value / (p * 6f) + 1f).coerceIn(0f, 1f)
                } else 1f
                return Unit
            }
            5 -> { // постепенная отрисовка схемы из фигур
                val progress = scale
                val p = p as DrawScope
                val spec = firstRef as BotGraphicSpec
                val width = p.size.width
                // Every coordinate and width is multiplied by the ratio of the actual canvas width
                // to spec.canvasWidth; the canvas height plays no part.
                val scale = width / spec.canvasWidth
                for (shape in spec.shapes) {
                    val alpha = when {
                        // Each shape reveals over its drawFrom..drawTo window: from 0.2 to 0.6 at
                        // progress 0.5 gives 0.75. A window whose drawTo is not after drawFrom
                        // switches fully on at drawFrom.
                        shape.drawTo <= shape.drawFrom -> if (progress >= shape.drawFrom) 1f else 0f
                        else -> ((progress - shape.drawFrom) / (shape.drawTo - shape.drawFrom)).coerceIn(0f, 1f)
                    }
                    if (alpha <= 0f) continue
                    // This shadows the canvas width with the scaled stroke width. The Stroke is
                    // held to at least 1 px, but the circle radius below uses the unclamped value.
                    val width = shape.width * scale
                    val stroke = Stroke(width = width.coerceAtLeast(1f))
                    // Pulsing shapes swing between 0.64 and 1.0, completing two full cycles as
                    // progress goes from 0 to 1; other shapes use 1.
                    val flash = if (shape.pulse) 0.82f + kotlin.math.sin(progress * 2f * Math.PI.toFloat() * 2f) * 0.18f else 1f
                    when (shape.kind) {
                        "circle" -> {
                            val center = scaleOffset(scale, shape.points[0])
                            // Circles grow in: the radius is twice the stroke width, at least 2
                            // px, times the reveal and the pulse. A fill color replaces the
                            // outline.
                            val radius = (width * 2f).coerceAtLeast(2f) * alpha * flash
                            shape.fill?.let { p.drawCircle(it, radius, center) }
                            if (shape.fill == null) p.drawCircle(shape.color, radius, center, style = stroke)
                        }

                        "rect" -> {
                            if (shape.points.size < 2) continue
                            val tl = scaleOffset(scale, shape.points[0])
                            // The second point is a width and height, not a corner, and only the
                            // height scales with the reveal.
                            val size = Size(shape.points[1].x * scale, shape.points[1].y * scale * alpha)
                            // Moving the top down by the unrevealed part keeps the bottom edge at
                            // tl.y plus the full scaled height, so the rectangle grows upward. Its
                            // color alpha follows only the pulse.
                            val tlAnim = Offset(tl.x, shape.points[1].y * scale - size.height + tl.y)
                            shape.fill?.let { p.drawRect(it.copy(alpha = flash), tlAnim, size) }
                            if (shape.fill == null) p.drawRect(shape.color.copy(alpha = flash), tlAnim, size, style = stroke)
                        }

                        "line", "arrow" -> {
                            if (shape.points.size < 2) continue
                            val start = scaleOffset(scale, shape.points[0])
                            val end = scaleOffset(scale, shape.points[1])
                            // The line grows from start toward end in proportion to the reveal.
                            val partEnd = Offset(
                                start.x + (end.x - start.x) * alpha,
                                start.y + (end.y - start.y) * alpha
                            )
                            p.drawLine(shape.color.copy(alpha = flash), start, partEnd, stroke.width)
                            // The head appears only once the line is nearly complete. Each barb
                            // points back from the end at 2.6 rad on either side of the line's
                            // direction, is at least 6 px long, and uses the shape color without
                            // the pulse.
                            if (shape.kind == "arrow" && alpha > 0.98f) {
                                val angle = kotlin.math.atan2(end.y - start.y, end.x - start.x)
                                val head = (shape.width * 4f * scale).coerceAtLeast(6f)
                                for (side in floatArrayOf(angle + 2.6f, angle - 2.6f)) {
                                    val barb = Offset(
                                        end.x + kotlin.math.cos(side) * head,
                                        end.y + kotlin.math.sin(side) * head
                                    )
                                    p.drawLine(shape.color, end, barb, stroke.width)
                                }
                            }
                        }

                        "text" -> {
                            if (shape.text.isBlank()) continue
                            val at = scaleOffset(scale, shape.points[0])
                            // Text whose window is exactly 0..1 shows fully opaque once drawn
                            // instead of fading in; any other window fades with the reveal.
                            val drawAlpha = if (shape.drawFrom == 0f && shape.drawTo == 1f) 1f else alpha
                            // The text size is scaled to the canvas, then divided by density to
                            // get an sp value.
                            val spStyle = TextStyle(
                                color = shape.color.copy(alpha = drawAlpha),
                                fontSize = (shape.textSize * scale / p.density).sp,
                                fontWeight = FontWeight.Medium
                            )
                            // Text is measured on every draw with the secondRef measurer and
                            // centered horizontally on its point, with its top at that point.
                            val layout = (secondRef as TextMeasurer).measure(text = shape.text, style = spStyle)
                            p.drawText(layout, topLeft = Offset(at.x - layout.size.width / 2f, at.y))
                        }

                        "path" -> {
                            if (shape.points.size < 2) continue
                            // The visible part is a share of the total polyline length. Segments
                            // of 30 and 50 px at reveal 0.5 leave 40, so the first draws whole
                            // with 10 left over, and the second draws to 10/50 = 0.2 of its
                            // length.
                            val points = shape.points.map { scaleOffset(scale, it) }
                            val segments = points.zipWithNext()
                            val total = segments.sumOf { (a, b) -> kotlin.math.hypot(b.x - a.x, b.y - a.y).toDouble() }
                            var left = total * alpha
                            val path = Path().apply { moveTo(points[0].x, points[0].y) }
                            for ((a, b) in segments) {
                                if (left <= 0.0) break
                                val len = kotlin.math.hypot(b.x - a.x, b.y - a.y).toDouble()
                                // Zero-length segments are added without using any budget, which
                                // also keeps the division below from dividing by zero.
                                if (left >= len || len == 0.0) {
                                    path.lineTo(b.x, b.y)
                                    left -= len
                                } else {
                                    val part = (left / len).toFloat()
                                    path.lineTo(a.x + (b.x - a.x) * part, a.y + (b.y - a.y) * part)
                                    left = 0.0
                                }
                            }
                            // The fill covers the revealed part of the path at 35% of the reveal
                            // value, while the outline's alpha follows only the pulse.
                            shape.fill?.let { p.drawPath(path, it.copy(alpha = alpha * 0.35f)) }
                            p.drawPath(path, shape.color.copy(alpha = flash), style = stroke)
                        }
                    }
                }
                return Unit
            }
            else -> { // прокручиваемая лента кадров
                val progress = scale
                val p = p as DrawScope
                // Frames are 92 dp wide with 4 dp gaps and are inset 12 dp top and bottom.
                val framePadding = p.run { Dp(12f).toPx() }
                val frameWidth = p.run { Dp(92f).toPx() }
                val frameHeight = p.size.height - framePadding * 2f
                val frameGap = p.run { Dp(4f).toPx() }
                val frames = firstRef as MutableState<List<ImageBitmap?>>
                // One cycle is the frame pitch times the frame count, at least 1: at density 1
                // with 3 frames, 96 · 3 = 288.
                val cycleWidth = (frameWidth + frameGap) * frames.value.size.coerceAtLeast(1).toFloat()
                val cutCursor = secondRef as MutableFloatState
                // The double modulo keeps the start in (−cycleWidth, 0] for a cursor of either
                // sign: cursor 300 gives −12, and cursor −10 gives −278.
                var filmLeft = -(((cutCursor.floatValue % cycleWidth) + cycleWidth) % cycleWidth)
                var frameIndex = 0
                // Running one cycle past the right edge fills the width however far the strip is
                // shifted; frames outside the view are skipped.
                while (filmLeft < p.size.width + cycleWidth) {
                    val frameLeft = filmLeft
                    val onScreen = frameLeft + frameWidth > 0f && frameLeft < p.size.width
                    if (onScreen) {
                        // Images repeat cyclically. An empty list or a null entry draws a plain
                        // placeholder rectangle.
                        val loaded = frames.value.getOrNull(frameIndex % frames.value.size.coerceAtLeast(1))
                        if (loaded == null) {
                            p.drawRect(Color(0xFF221E40), Offset(frameLeft, framePadding), Size(frameWidth, frameHeight))
                        } else {
                            val dst = Offset(frameLeft, framePadding)
                            val dstSize = Size(frameWidth, frameHeight)
                            val srcAR = loaded.width.toFloat() / loaded.height.coerceAtLeast(1).toFloat()
                            val dstAR = dstSize.width / dstSize.height
                            // Center crop to the frame's aspect ratio: a 400×300 image in a 0.92
                            // frame is wider, so cropW = 276 at full height and the source starts
                            // at x = 62.
                            val (cropW, cropH) = if (srcAR > dstAR) (loaded.height * dstAR).toInt() to loaded.height
                                else loaded.width to (loaded.width / dstAR).toInt()
                            p.drawImage(
                                image = loaded,
                                srcOffset = IntOffset((loaded.width - cropW) / 2, (loaded.height - cropH) / 2),
                                srcSize = IntSize(cropW.coerceAtLeast(1), cropH.coerceAtLeast(1)),
                                dstOffset = IntOffset(dst.x.roundToInt(), dst.y.roundToInt()),
                                dstSize = IntSize(dstSize.width.roundToInt(), dstSize.height.roundToInt())
                            )
                        }
                    }
                    // Advancing one pitch per frame keeps frameIndex in step with the images, with
                    // frame 0 at the starting offset.
                    filmLeft += frameWidth + frameGap
                    frameIndex++
                }
                // вуаль поверх ленты
                p.drawRect(
                    brush = Brush.horizontalGradient(
                        listOf(ThemeAccents.primary().copy(alpha = 0.32f), AppTheme.Palette.accent.copy(alpha = 0.18f))
                    ),
                    topLeft = Offset(0f, framePadding),
                    size = Size(p.size.width * progress, frameHeight)
                )

                // перфорация плёнки
                val hole = p.run { Dp(6f).toPx() }
                // Holes are 6 dp wide and 4.2 dp tall, one every 14 dp, centered vertically in the
                // top and bottom padding bands.
                val period = p.run { Dp(14f).toPx() }
                // Uses the same modulo as the frames, so the perforation scrolls with cutCursor
                // and starts in (−period, 0].
                var holeX = -((cutCursor.floatValue % period) + period) % period
                while (holeX < p.size.width) {
                    p.drawRoundRect(
                        color = Color.White.copy(alpha = 0.5f), topLeft = Offset(holeX, (framePadding - hole * 0.7f) / 2f),
                        size = Size(hole, hole * 0.7f), cornerRadius = DrawUtils.cornerRadius(1.5f, p)
                    )
                    // The bottom row mirrors the top one inside the lower padding band.
                    p.drawRoundRect(
                        color = Color.White.copy(alpha = 0.5f), topLeft = Offset(
                            holeX, p.size.height - framePadding +
                                    (framePadding - hole * 0.7f) / 2f
                        ),
                        size = Size(hole, hole * 0.7f), cornerRadius = DrawUtils.cornerRadius(1.5f, p)
                    )
                    holeX += period
                }

                // маркер текущей позиции
                val cutX = p.scaledWidth(progress)
                // The marker spans the frame band at the x that scaledWidth gives for progress. It
                // is 2 dp thick, with a 6 dp dot at mid-height.
                p.drawLine(Color.White, Offset(cutX, framePadding), Offset(
                    cutX, p.size.height -
                            framePadding
                ), strokeWidth = p.run { Dp(2f).toPx() })
                p.drawCircle(ThemeAccents.primary().copy(alpha = 0.6f), radius = p.run { Dp(6f).toPx() }, center = Offset(cutX, p.size.height / 2f))
                return Unit
            }
        }
    }
}
