package pelvivel

import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset

/** The canvas element's calls as its draw and tap lambdas (ActionCallback4) and the switch make them. */
object PelviVelCanvas {
    @JvmStatic
    @Composable
    fun canvasView(node: CanvasState, theme: PelviVelTheme, onAction: (PelviVelAction) -> Unit) = PelviVelCanvasView(node, theme, onAction)

    /** [key] of [shape] evaluated against [env], in pixels at [scale]; [default] when absent or not finite. */
    fun evaluateFloat(shape: Shape, env: Map<String, Any?>, scale: Float, key: String, default: Float): Float =
        pelvivel.evaluateFloat(shape, env, scale, key, default)

    /**
     * The scope of [node]'s tap action with the tap at [packedOffset] (a packed Offset in pixels,
     * on a canvas [width] pixels wide) added as tap_x and tap_y, next to the [env] values.
     */
    fun addTapCoordinates(node: CanvasState, env: Map<String, Any?>, packedOffset: Long, width: Float): Map<String, Any> {
        val scope = LinkedHashMap<String, Any>(node.tap?.scope ?: emptyMap())
        addTapCoordinates(node, env, Offset(Float.fromBits((packedOffset shr 32).toInt()), Float.fromBits((packedOffset and 0xffffffffL).toInt())), width)
            .forEach { (k, v) -> if (v != null) scope[k] = v }
        return scope
    }
}
