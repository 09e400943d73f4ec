package app.ui.layout

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import app.ui.geometry.relativePoint

/** The point at [xFraction] of the draw area's width and at the pixel height [y] (see relativePoint). */
fun DrawScope.relativeOffset(xFraction: Float, y: Float): Offset = relativePoint(this, xFraction, y)
