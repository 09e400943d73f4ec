package drawing

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope

/** A radius of [fraction] of the shorter side of the draw area. */
fun radiusValue(scope: DrawScope, fraction: Float): Float = DrawMetrics.radius(scope, fraction)

/** The point at [x] across and [fraction] of the way down the draw area. */
fun offsetValue(scope: DrawScope, fraction: Float, x: Float): Offset = Offset(x, scope.size.height * fraction)
