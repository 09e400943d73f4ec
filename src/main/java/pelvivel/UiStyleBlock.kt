/*
 * Gathers many small Compose and view callbacks into one function object whose branch is picked by
 * case, with the flag f choosing between two fixed settings. Cases 0 and 1 return a signed Int;
 * the rest set graphics-layer, semantics or renderer properties on the argument, or paint side
 * strips on a DrawScope, and return Unit. The argument type must match the case or the cast
 * throws.
 */
package pelvivel

import android.widget.FrameLayout
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.dp
import org.webrtc.SurfaceViewRenderer

/**
 * Any case value outside 0 to 9 lands in the final content-description branch.
 */
class UiStyleBlock(
    val f: Boolean,
    val case: Int
) : (Any) -> Any {

override fun invoke(p1: Any): Any {
        when (case) {
            0 -> {
                val x = p1 as Int
                // Cases 0 and 1 mirror each other: for x = 5, case 0 gives 5 when f is true and -5
                // otherwise, case 1 the reverse.
                return if (f) x else -x
            }
            1 -> {
                val x = p1 as Int
                return if (f) -x else x
            }
            2 -> {
                val gl = p1 as GraphicsLayerScope
                gl.alpha = if (f) 0.25f else 1f
            }
            3 -> {
                val gl2 = p1 as GraphicsLayerScope
                // Enlarges evenly by 8 percent when f is true and resets to 1 otherwise.
                val s = if (f) 1.08f else 1f
                gl2.scaleX = s
                gl2.scaleY = s
            }
            4 -> {
                val fl = p1 as FrameLayout
                // The renderer is read from the layout's tag; any other tag value makes the as?
                // cast yield null and nothing changes.
                val renderer = fl.tag as? SurfaceViewRenderer
                renderer?.setMirror(f)
            }
            5 -> {
                val semantics = p1 as SemanticsPropertyReceiver
                // Cases 5, 6 and the final branch share "Пауза" for true and differ only in the
                // label for false.
                semantics.contentDescription = if (f) "Пауза" else "Играть"
            }
            6 -> {
                val semantics = p1 as SemanticsPropertyReceiver
                semantics.contentDescription = if (f) "Пауза" else "Слушать"
            }
            7 -> {
                    val gl3 = p1 as GraphicsLayerScope
                    // Tilts 32 degrees and shifts 14 dp toward the same side, and lifts 4 dp in
                    // both states.
                    gl3.rotationZ = if (f) 32f else -32f
                    gl3.translationX = with(gl3) { (if (f) 14 else -14).dp.toPx() }
                    gl3.translationY = -with(gl3) { 4.dp.toPx() }
                }
            8 -> {
                val scope = p1 as DrawScope
                // Strip width is 5 dp when f is true and 11 dp otherwise; dots are half as wide
                // and placed 2.2 dot widths apart, e.g. 11 dp gives 5.5 dp dots every 12.1 dp.
                val cellViewX = with(scope) { (if (f) 5 else 11).dp.toPx() }
                val dotSize = cellViewX * 0.5f
                val dotSpacing = dotSize * 2.2f
                scope.drawRect(
                    color = Color.Black.copy(alpha = 0.55f),
                    topLeft = Offset.Zero,
                    size = Size(cellViewX, scope.size.height)
                )
                scope.drawRect(
                    color = Color.Black.copy(alpha = 0.55f),
                    topLeft = Offset(scope.size.width - cellViewX, 0f),
                    size = Size(cellViewX, scope.size.height)
                )
                // Dots start half a spacing down and repeat while y is inside the height, each
                // centred in both strips, so the last one may extend past the bottom edge.
                var y = dotSpacing / 2f
                while (y < scope.size.height) {
                    scope.drawRoundRect(
                        color = Color.White.copy(alpha = 0.55f),
                        topLeft = Offset((cellViewX - dotSize) / 2f, y),
                        size = Size(dotSize, dotSize * 0.8f),
                        cornerRadius = CornerRadius(dotSize / 4f)
                    )
                    scope.drawRoundRect(
                        color = Color.White.copy(alpha = 0.55f),
                        topLeft = Offset(scope.size.width - cellViewX + (cellViewX - dotSize) / 2f, y),
                        size = Size(dotSize, dotSize * 0.8f),
                        cornerRadius = CornerRadius(dotSize / 4f)
                    )
                    y += dotSpacing
                }
            }
            9 -> {
                val gl4 = p1 as GraphicsLayerScope
                // Mirrors horizontally only when f is true; otherwise scaleX keeps its current
                // value.
                if (f) gl4.scaleX = -1f
            }
            else -> {
                val semantics = p1 as SemanticsPropertyReceiver
                semantics.contentDescription = if (f) "Пауза" else "Слушать голосовое"
            }
        }
        // Every case except 0 and 1 ends here and returns Unit.
        return Unit
    }
}
