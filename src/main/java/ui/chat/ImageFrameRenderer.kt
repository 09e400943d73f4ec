/*
 * Renders a source photo into a 512×512 transparent ARGB bitmap according to ImageStyle. render
 * picks the layout for each style, and the helpers below build the shapes, mask a center-cropped
 * copy of the photo into them and stroke outlines. Every size is a fraction of OUTPUT_SIZE, so
 * changing that constant rescales all styles together.
 */
package ui.chat

import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RadialGradient
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader

fun ImageStyle.render(source: Bitmap, caption: String): Bitmap {
    if (this == ImageStyle.NONE) {
        return Bitmap.createBitmap(OUTPUT_SIZE, OUTPUT_SIZE, Bitmap.Config.ARGB_8888).also { bitmap ->
            val scale = minOf(OUTPUT_SIZE / source.width.toFloat(), OUTPUT_SIZE / source.height.toFloat())
            val scaledWidth = source.width * scale
            val scaledHeight = source.height * scale
            val left = (OUTPUT_SIZE - scaledWidth) / 2f
            val top = (OUTPUT_SIZE - scaledHeight) / 2f
            Canvas(bitmap).drawBitmap(
                source,
                Rect(0, 0, source.width, source.height),
                RectF(left, top, scaledWidth + left, scaledHeight + top),
                Paint(Paint.ANTI_ALIAS_FLAG).apply { isFilterBitmap = true }
            )
        }
    }

    val output = Bitmap.createBitmap(OUTPUT_SIZE, OUTPUT_SIZE, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(output)

    when (this) {
        ImageStyle.NONE -> Unit
        ImageStyle.POLAROID -> {
            // The white card is inset 17.92 px with 71.68 px corners, and the photo shape is inset
            // 37.632 px, leaving a border about 19.7 px wide.
            val frameRect = roundedRectPath(OUTPUT_SIZE * 0.14f, OUTPUT_SIZE * 0.035f)
            val shadow = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.BLACK
                alpha = 90
                maskFilter = BlurMaskFilter(OUTPUT_SIZE * 0.0315f, BlurMaskFilter.Blur.NORMAL)
            }
            // A copy of the card is shifted 8.96 px down and blurred by about 16 px, then drawn
            // first so it lies beneath the card as a shadow.
            canvas.drawPath(Path(frameRect).apply { offset(0f, OUTPUT_SIZE * 0.0175f) }, shadow)
            canvas.drawPath(frameRect, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE })
            drawBitmapInPath(canvas, source, roundedRectPath(OUTPUT_SIZE * 0.11f, OUTPUT_SIZE * 0.0735f))
        }
        ImageStyle.CIRCLE -> {
            val circlePath = Path().apply {
                addCircle(OUTPUT_SIZE / 2f, OUTPUT_SIZE / 2f, OUTPUT_SIZE * 0.465f, Path.Direction.CW)
            }
            drawBitmapInPath(canvas, source, circlePath)
            // The white stroke is 9.856 px wide at 85% alpha, so its outer edge reaches about 243
            // px from the center, inside the 256 px half-width.
            strokePathWithGlow(canvas, Path().apply {
                addCircle(OUTPUT_SIZE / 2f, OUTPUT_SIZE / 2f, OUTPUT_SIZE * 0.465f, Path.Direction.CW)
            }, OUTPUT_SIZE * 0.01925f, Color.WHITE, 0.85f, 0f)
        }
        ImageStyle.DIAMOND -> {
            drawBitmapInPath(canvas, source, roundedRectPath(OUTPUT_SIZE * 0.16f, OUTPUT_SIZE * 0.014f))
        }
        ImageStyle.NEON_SQUARE -> {
            val path = roundedRectPath(OUTPUT_SIZE * 0.16f, OUTPUT_SIZE * 0.042f)
            drawBitmapInPath(canvas, source, path)
            // A wide, blurred blue stroke at 45% alpha makes the glow, and a thin opaque cyan
            // stroke on top gives a sharp edge.
            strokePathWithGlow(canvas, path, OUTPUT_SIZE * 0.0525f, blueColor, 0.45f, OUTPUT_SIZE * 0.0315f)
            strokePathWithGlow(canvas, path, OUTPUT_SIZE * 0.0175f, cyanColor, 1f, 0f)
        }
        ImageStyle.CYBER_HEART -> {
            val radial = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                shader = RadialGradient(
                    OUTPUT_SIZE / 2f,
                    OUTPUT_SIZE / 2f,
                    OUTPUT_SIZE / 2f,
                    intArrayOf(withAlpha(0.55f, blueColor), withAlpha(0f, blueColor)),
                    floatArrayOf(0.45f, 1f),
                    Shader.TileMode.CLAMP
                )
            }
            // The disc is solid blue at 55% alpha out to 115.2 px (0.45 of the 256 px radius) and
            // fades to transparent at the edge, beneath the clipped photo.
            canvas.drawCircle(OUTPUT_SIZE / 2f, OUTPUT_SIZE / 2f, OUTPUT_SIZE / 2f, radial)
            val heartPath = roundedRectPath(OUTPUT_SIZE * 0.16f, OUTPUT_SIZE * 0.07f)
            drawBitmapInPath(canvas, source, heartPath)
        }
        ImageStyle.PIXEL -> {
            val pixelFrame = roundedRectPath(OUTPUT_SIZE * 0.05f, OUTPUT_SIZE * 0.021f)
            canvas.drawPath(pixelFrame, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE })
            // The photo area runs from 28.672 to 483.328 px across and down to 399.36 px, leaving
            // the deeper bottom strip of the white frame for the caption.
            val innerRect = RectF(OUTPUT_SIZE * 0.056f, OUTPUT_SIZE * 0.056f, OUTPUT_SIZE * 0.944f, OUTPUT_SIZE * 0.78f)
            canvas.save()
            canvas.clipRect(innerRect)
            val src = centerCropRect(source, innerRect)
            canvas.drawBitmap(source, src, innerRect, Paint(Paint.ANTI_ALIAS_FLAG).apply { isFilterBitmap = true })
            canvas.restore()
            // A blank caption draws nothing. Any other caption is cut to its first 18 characters
            // and centered 38.4 px tall on a baseline at 460.8 px.
            if (caption.isNotBlank()) {
                canvas.drawText(
                    caption.take(18),
                    OUTPUT_SIZE / 2f,
                    OUTPUT_SIZE * 0.9f,
                    Paint(Paint.ANTI_ALIAS_FLAG).apply {
                        color = Color.parseColor("#20242C")
                        textSize = OUTPUT_SIZE * 0.075f
                        textAlign = Paint.Align.CENTER
                        isFakeBoldText = true
                    }
                )
            }
        }
        ImageStyle.RAINBOW -> {
            val path = roundedRectPath(OUTPUT_SIZE * 0.16f, OUTPUT_SIZE * 0.042f)
            drawBitmapInPath(canvas, source, path)
            // Only the outline is colored. The 17.92 px stroke has a gradient running diagonally
            // between opposite corners that starts and ends on the same color, and the null
            // positions space the five colors evenly.
            val wide = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.STROKE
                strokeWidth = OUTPUT_SIZE * 0.035f
                shader = LinearGradient(
                    0f,
                    0f,
                    OUTPUT_SIZE.toFloat(),
                    OUTPUT_SIZE.toFloat(),
                    intArrayOf(
                        Color.parseColor("#FF5CF2FF"),
                        Color.parseColor("#FF9B5CFF"),
                        Color.parseColor("#FFFF4F78"),
                        Color.parseColor("#FFFFB020"),
                        Color.parseColor("#FF5CF2FF")
                    ),
                    null,
                    Shader.TileMode.CLAMP
                )
            }
            canvas.drawPath(path, wide)
        }
    }

    return output
}

/**
 * Fills path with the bitmap cropped to the aspect ratio of the path's bounding box, then masks
 * away everything outside the path.
 */
fun drawBitmapInPath(canvas: Canvas, bitmap: Bitmap, path: Path) {
    val bounds = RectF()
    path.computeBounds(bounds, true)
    // The offscreen layer keeps the mask separate. Without it, SRC_IN would blend against
    // everything already on the canvas, such as the polaroid card, rather than against this path
    // only.
    val saveCount = canvas.saveLayer(null, null)
    canvas.drawPath(path, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK })
    val src = centerCropRect(bitmap, bounds)
    canvas.drawBitmap(
        bitmap,
        src,
        bounds,
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // SRC_IN keeps bitmap pixels only where the black mask has alpha and takes that alpha,
            // so the path's anti-aliased edge carries over.
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            isFilterBitmap = true
        }
    )
    canvas.restoreToCount(saveCount)
}

fun strokePathWithGlow(
    canvas: Canvas,
    path: Path,
    width: Float,
    color: Int,
    alpha: Float,
    blurRadius: Float
) {
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = width
        this.color = withAlpha(alpha, color)
        // A blurRadius of 0 sets no mask filter, so the stroke is crisp; positive values soften it
        // into a glow.
        if (blurRadius > 0f) {
            maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL)
        }
    }
    canvas.drawPath(path, paint)
}

/**
 * Rounded square inset by the same amount on every side; an inset of 17.92 spans 17.92 to 494.08
 * px.
 */
fun roundedRectPath(radius: Float, inset: Float): Path =
    Path().apply {
        addRoundRect(
            RectF(inset, inset, OUTPUT_SIZE - inset, OUTPUT_SIZE - inset),
            radius,
            radius,
            Path.Direction.CW
        )
    }

/**
 * Returns the largest centered region of bitmap that has frame's aspect ratio, so drawing it into
 * frame fills the frame without distortion.
 */
fun centerCropRect(bitmap: Bitmap, frame: RectF): Rect {
    val frameRatio = frame.width() / frame.height()
    val bitmapRatio = bitmap.width / bitmap.height.toFloat()
    // A bitmap wider than the frame is trimmed at the sides: 1000×500 into a square gives width
    // 500 and left 250, so Rect(250, 0, 750, 500). A taller bitmap is trimmed top and bottom
    // instead.
    return if (bitmapRatio > frameRatio) {
        val targetWidth = (bitmap.height * frameRatio).toInt().coerceAtLeast(1)
        val left = (bitmap.width - targetWidth) / 2
        Rect(left, 0, left + targetWidth, bitmap.height)
    } else {
        val targetHeight = (bitmap.width / frameRatio).toInt().coerceAtLeast(1)
        val top = (bitmap.height - targetHeight) / 2
        Rect(0, top, bitmap.width, top + targetHeight)
    }
}

/**
 * alpha is clamped to 0..1 and truncated onto 0..255, so 0.45 gives 114, and the color's own alpha
 * is discarded.
 */
fun withAlpha(alpha: Float, color: Int): Int =
    Color.argb((alpha.coerceIn(0f, 1f) * 255).toInt(), Color.red(color), Color.green(color), Color.blue(color))

private const val OUTPUT_SIZE = 512
val cyanColor = Color.parseColor("#FF5CF2FF")
val blueColor = Color.parseColor("#FF00B4FF")
