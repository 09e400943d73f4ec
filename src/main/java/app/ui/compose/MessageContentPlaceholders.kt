package app.ui.compose

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

/**
 * A stand-in frame for media whose picture could not be taken: a dark square, with [label]
 * drawn in its centre when it is not blank.
 */
fun MessageContent.Companion.placeholderBitmap(label: String): Bitmap {
    val size = 256
    val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    canvas.drawColor(Color.rgb(0x1C, 0x1F, 0x26))
    if (label.isNotBlank()) {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.argb(0xA3, 0xFF, 0xFF, 0xFF)
            textSize = 28f
            textAlign = Paint.Align.CENTER
        }
        val y = size / 2f - (paint.descent() + paint.ascent()) / 2f
        canvas.drawText(label, size / 2f, y, paint)
    }
    return bitmap
}
