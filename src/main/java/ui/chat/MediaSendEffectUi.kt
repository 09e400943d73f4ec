/*
 * Plays a one-shot sprite-sheet send effect on a canvas. ChatMediaSendEffectOverlay keeps a
 * remembered progress value resting at 1, picks the sheet for the attachment kind, and hands
 * progress to progressAnimation whenever trigger or kind changes. While progress is below 1, each
 * draw calls drawSpriteSheetFrame, which maps progress to one of 12 frames and paints a tinted
 * bloom, a ring and that frame centred on the canvas.
 */
@file:JvmName("MediaSendEffectUi")

package ui.chat

import androidx.compose.runtime.Composer
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.currentComposer
import app.ui.compose.restartable
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import app.ui.compose.ComposeNodeHelper.lerp as scaledLerp
import kotlin.math.roundToInt
import su.garrotec.R

@JvmName("showMediaSendOverlay")
@Composable
@NonRestartableComposable
fun ChatMediaSendEffectOverlay(
    trigger: Int,
    kind: AttachmentKind,
    color: Color,
    modifier: Modifier
) = currentComposer.restartable(-330610998, ComposableCallWrapper(trigger, kind, color.value.toLong(), modifier, 0) as (Composer, Int) -> Unit) {
    // Starting at 1 keeps the overlay blank until a run snaps it to 0.
    val progress = remember { Animatable(1f) }
    // Each pair of kinds shares one sprite sheet
    val sheetRes = when (kind.ordinal) {
        0, 1 -> R.drawable.send_effect_sheet_kind01
        2, 3 -> R.drawable.send_effect_sheet_kind23
        4 -> R.drawable.send_effect_sheet_kind4
        else -> throw NoWhenBranchMatchedException()
    }
    val bitmap = ImageBitmap.imageResource(sheetRes)

    // Changing trigger or kind cancels a running animation and starts a new one.
    LaunchedEffect(trigger, kind) {
        progressAnimation(trigger, progress)
    }

    Canvas(
        modifier = modifier,
        // Drawn only while a run plays: at rest (1, before the first send and after each run) nothing shows.
        onDraw = { if (progress.value < 1f) drawSpriteSheetFrame(bitmap, center, progress.value, 1f, 1f, color) }
    )
}

// The sheet holds 12 frames side by side; progress picks the frame.
fun DrawScope.drawSpriteSheetFrame(
    bitmap: ImageBitmap,
    center: Offset,
    value: Float,
    scale: Float,
    alpha: Float,
    color: Color
) {
    // Integer division means a sheet narrower than 12 px gives 0, and the early return then draws
    // nothing.
    val frameW = bitmap.width / 12
    val frameH = bitmap.height
    if (frameW <= 0 || frameH <= 0) return
    // Value 0.5 gives frame 6; the clamp keeps value 1 (12) on frame 11.
    val frame = (12 * value).toInt().coerceIn(0, 11)
    val baseSize = (132.dp.toPx() * scale).roundToInt().coerceAtLeast(1)
    val bloomSize = scaledLerp(value, 0.12f, 0.39f, baseSize.toFloat())
    val halfSize = baseSize.toFloat() / 2f
    // These centre the square on center, e.g. center.x 200 and baseSize 396 give left 2.
    val left = (center.x - halfSize).roundToInt()
    val top = (center.y - halfSize).roundToInt()

    // Draw order layers the faint bloom under the ring, and both under the sprite frame.
    drawCircle(
        color = color.copy(alpha = alpha * 0.10f),
        radius = bloomSize,
        center = center
    )
    drawCircle(
        color = color.copy(alpha = alpha * 0.44f),
        radius = 0.44f * baseSize.toFloat(),
        center = center,
        style = Stroke(width = 1.2f.dp.toPx())
    )
    drawImage(
        image = bitmap,
        srcOffset = IntOffset(frame * frameW, 0),
        srcSize = IntSize(frameW, frameH),
        dstOffset = IntOffset(left, top),
        dstSize = IntSize(baseSize, baseSize),
        alpha = alpha
    )
}
