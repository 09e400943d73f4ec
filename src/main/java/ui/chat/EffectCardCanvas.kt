package ui.chat

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import kotlin.math.roundToInt

/**
 * How a semantic effect card is drawn: [enabled] draws it at all, [effectsEnabled] plays the sprite
 * animation (otherwise the first frame stands still), [frameTimeMs] is the animation clock.
 */
data class CardGraphicsState(
    val enabled: Boolean,
    val effectsEnabled: Boolean,
    val frameTimeMs: Long,
)

/**
 * The secret-symbol overlay builds its effects by what they show: the [message] typed under the
 * item, the [symbol] and the catalog item [itemSpec] (the phrase, symbol and kind of the effect).
 * Its parameters are in another order than the constructor's, so the two overloads differ in their
 * types; the overlay names every argument.
 */
fun SecretSymbolEffect(message: String, itemSpec: EffectItem, symbol: String): SecretSymbolEffect =
    SecretSymbolEffect(phrase = message, symbol = symbol, kind = itemSpec)

/**
 * Draws the current frame of the sprite sheet [spec] (decoded in [bitmap]) into [dstRect] of a
 * native [canvas]; frames run row by row at the sheet's fps, as [SpriteFrameDrawer] picks them.
 * With [drawFrame] a thin rounded outline is drawn around the card.
 */
fun drawItemToCanvas(
    canvas: Canvas,
    dstRect: Rect,
    spec: SemanticEffectAsset,
    bitmap: ImageBitmap,
    cardGraphics: CardGraphicsState,
    drawFrame: Boolean,
    alpha: Float,
) {
    if (!cardGraphics.enabled) return
    val frameCount = spec.frameCount
    val frame = if (!cardGraphics.effectsEnabled || frameCount <= 1) 0 else {
        (cardGraphics.frameTimeMs.coerceAtLeast(0L) * spec.fps.coerceIn(1, 60) / 1000L % frameCount).toInt()
    }
    val columns = spec.columns.coerceAtLeast(1)
    val srcX = (frame % columns) * spec.frameWidth
    val srcY = (frame / columns) * spec.frameHeight
    val src = android.graphics.Rect(srcX, srcY, srcX + spec.frameWidth, srcY + spec.frameHeight)
    val dst = RectF(dstRect.left, dstRect.top, dstRect.right, dstRect.bottom)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    paint.alpha = (alpha.coerceIn(0f, 1f) * 255f).roundToInt()
    canvas.drawBitmap(bitmap.asAndroidBitmap(), src, dst, paint)
    if (drawFrame) {
        val stroke = Paint(Paint.ANTI_ALIAS_FLAG)
        stroke.style = Paint.Style.STROKE
        stroke.strokeWidth = dst.width() / 100f
        stroke.color = android.graphics.Color.WHITE
        stroke.alpha = (alpha.coerceIn(0f, 1f) * 160f).roundToInt()
        val radius = dst.width() / 12f
        canvas.drawRoundRect(dst, radius, radius, stroke)
    }
}
