package app.ui.draw

import androidx.compose.ui.graphics.drawscope.DrawScope

/** The length [fraction] of the draw area's width, in pixels (as ui.chat's scaledWidth). */
fun DrawScope.relativeLength(fraction: Float): Float = size.width * fraction
