package app.canvas

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope

/** The width of the canvas that [scope] draws on; [receiverName] names the scope (`$this$Canvas`). */
fun canvasWidth(scope: DrawScope, receiverName: String): Float = scope.size.width

/** The point [x] pixels from the left edge and at [fractionY] of the canvas height. */
fun fractionOffset(scope: DrawScope, fractionY: Float, x: Float): Offset = Offset(x, scope.size.height * fractionY)
