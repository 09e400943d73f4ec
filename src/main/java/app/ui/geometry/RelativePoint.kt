package app.ui.geometry

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope

/** The point at [xFraction] of the draw area's width and at the pixel height [y]. */
fun relativePoint(scope: DrawScope, xFraction: Float, y: Float): Offset =
    Offset(scope.size.width * xFraction, y)
