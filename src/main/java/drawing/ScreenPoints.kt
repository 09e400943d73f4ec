package drawing

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope

/** Points placed by fractions of a draw area. */
object ScreenPoints {
    /** The point at [x] across and [fraction] of the way down the draw area. */
    fun at(scope: DrawScope, fraction: Float, x: Float): Offset = offsetValue(scope, fraction, x)
}

/** Lengths taken as fractions of a draw area. */
object ScreenFractions {
    /** [fraction] of the draw area's width. */
    fun ofWidth(scope: DrawScope, fraction: Float): Float = scope.size.width * fraction
}
