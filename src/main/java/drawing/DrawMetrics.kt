package drawing

import androidx.compose.ui.graphics.drawscope.DrawScope

/** Sizes measured from a draw area. */
object DrawMetrics {
    /** A radius of [fraction] of the shorter side of the draw area. */
    fun radius(scope: DrawScope, fraction: Float): Float = scope.size.minDimension * fraction
}
