/*
 * Applies editor settings to a bitmap in a fixed order: rotation by quarter turns, a centered crop
 * to the chosen aspect ratio, then one color matrix that combines the selected filter with a
 * brightness shift. Each stage hands its bitmap to the next and passes its input through unchanged
 * when its setting is neutral, so with default settings the source bitmap itself is returned. A
 * new ARGB_8888 bitmap is drawn only when a filter or a brightness shift is active.
 */
package app.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import app.camera2.AdjustOption
import app.camera2.CropRatio
import app.camera2.EditorSettings

/**
 * Поворот, кадрирование, цветовой фильтр и яркость картинки.
 */
object ImageProcessor {
    fun applyImageSettings(source: Bitmap, settings: EditorSettings): Bitmap {
        // Turns are taken modulo 4, so 5 turns rotate by 90 degrees. A negative count keeps its
        // sign in Kotlin, so -1 rotates by -90 degrees.
        val rotated = if (settings.turns % 4 == 0) source else {
            val matrix = Matrix().apply { postRotate(90f * (settings.turns % 4)) }
            Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
        }
        val cropped = if (settings.frame == CropRatio.ORIGINAL) rotated else {
            val ratio = settings.frame.ratio
            val sourceRatio = rotated.width / rotated.height.toFloat()
            // The crop keeps the full extent of the limiting side. For a 4000x3000 image and a
            // ratio of 1, sourceRatio is about 1.33, so the width becomes 3000 and the left offset
            // is (4000 - 3000) / 2 = 500.
            if (sourceRatio > ratio) {
                // coerceAtLeast(1) keeps createBitmap from receiving a zero width or height when
                // the image is very thin.
                val width = (rotated.height * ratio).toInt().coerceAtLeast(1)
                Bitmap.createBitmap(rotated, (rotated.width - width) / 2, 0, width, rotated.height)
            } else {
                val height = (rotated.width / ratio).toInt().coerceAtLeast(1)
                Bitmap.createBitmap(rotated, 0, (rotated.height - height) / 2, rotated.width, height)
            }
        }
        // ColorMatrix arrays are 4x5 and row-major, with one row each for R, G, B and A. The fifth
        // column is an offset on the 0..255 scale.
        val matrix = when (settings.filter) {
            AdjustOption.NONE -> null
            AdjustOption.BLACK_WHITE -> ColorMatrix().apply { setSaturation(0f) }
            AdjustOption.WARM -> ColorMatrix(floatArrayOf(1.08f, 0f, 0f, 0f, 10f, 0f, 1.02f, 0f, 0f, 4f, 0f, 0f, .9f, 0f, -8f, 0f, 0f, 0f, 1f, 0f))
            AdjustOption.COOL -> ColorMatrix(floatArrayOf(.92f, 0f, 0f, 0f, -6f, 0f, 1f, 0f, 0f, 2f, 0f, 0f, 1.10f, 0f, 12f, 0f, 0f, 0f, 1f, 0f))
            AdjustOption.CONTRAST -> ColorMatrix(floatArrayOf(1.25f, 0f, 0f, 0f, -32f, 0f, 1.25f, 0f, 0f, -32f, 0f, 0f, 1.25f, 0f, -32f, 0f, 0f, 0f, 1f, 0f))
            AdjustOption.SEPIA -> ColorMatrix(floatArrayOf(.393f, .769f, .189f, 0f, 0f, .349f, .686f, .168f, 0f, 0f, .272f, .534f, .131f, 0f, 0f, 0f, 0f, 0f, 1f, 0f))
        }
        // Brightness is appended with postConcat, so it shifts values after the filter: brightness
        // 0.5 adds 35 to each of R, G and B. With no filter, an identity matrix serves as the
        // base.
        val withBrightness = if (settings.brightness == 0f) matrix else {
            (matrix ?: ColorMatrix()).also { base ->
                base.postConcat(ColorMatrix(floatArrayOf(1f, 0f, 0f, 0f, settings.brightness * 70f, 0f, 1f, 0f, 0f, settings.brightness * 70f, 0f, 0f, 1f, 0f, settings.brightness * 70f, 0f, 0f, 0f, 1f, 0f)))
            }
        }
        // When there is neither a filter nor a brightness shift, the rotated and cropped bitmap is
        // returned without drawing a copy.
        if (withBrightness == null) return cropped
        val output = Bitmap.createBitmap(cropped.width, cropped.height, Bitmap.Config.ARGB_8888)
        Canvas(output).drawBitmap(cropped, 0f, 0f, Paint(Paint.FILTER_BITMAP_FLAG).apply { colorFilter = ColorMatrixColorFilter(withBrightness) })
        return output
    }
}
