package drawing

import androidx.compose.ui.graphics.drawscope.DrawScope

/** Sizes of shapes drawn in a draw area. */
object DrawScopeUtils {
    /** The radius of a circle of [fraction] of the draw area's shorter side. */
    fun circleRadius(scope: DrawScope, fraction: Float): Float = DrawMetrics.radius(scope, fraction)
}
