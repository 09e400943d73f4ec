package ui.chat

import android.graphics.Bitmap
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.platform.LocalView

/** Counts the circles and lines that the content under it draws when its window is drawn (tests only). */
class DrawCounter {
    var shapes = 0
    private var view: View? = null

    val modifier: Modifier = Modifier.drawWithContent {
        val real = drawContext.canvas
        drawContext.canvas = object : Canvas by real {
            override fun drawCircle(center: Offset, radius: Float, paint: Paint) { shapes++; real.drawCircle(center, radius, paint) }
            override fun drawLine(p1: Offset, p2: Offset, paint: Paint) { shapes++; real.drawLine(p1, p2, paint) }
        }
        drawContent()
        drawContext.canvas = real
    }

    /** Place in the content, so that [draw] knows the window. */
    @Composable
    fun Host() { view = LocalView.current }

    /** Draws the window once, as a frame would (call on the UI thread). */
    fun draw() {
        val v = view!!.rootView
        v.draw(android.graphics.Canvas(Bitmap.createBitmap(v.width.coerceAtLeast(1), v.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)))
    }
}
