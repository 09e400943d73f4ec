/*
 * Renders a CanvasState node as a Compose Canvas and turns taps and drags on it into actions.
 * PelviVelCanvasView sizes the canvas to the node's aspect ratio. It attaches gesture detectors
 * only when the node declares the matching actions, and hands drawing to ActionCallback4 together
 * with an animated frame value. addTapCoordinates and withTapCoordinates map a pixel offset back
 * into node units and merge it into an action's scope. evaluateFloat reads a shape field,
 * evaluating Calc expressions, and scales the number.
 */
package pelvivel

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.input.pointer.PointerInputScope
import pelvivel.PelviVelCalc as Calc
import pelvivel.PelviVelLocals.localPelviVelScope as LocalPelviVelScope
import pelvivel.PelviVelLocals.localPelviVelState as LocalPelviVelState
import pelvivel.PelviVelLocals.pelviVelEnv

@Composable
@JvmName("canvasView")
fun PelviVelCanvasView(
    node: CanvasState,
    theme: PelviVelTheme,
    onAction: (PelviVelAction) -> Unit,
) {
    val s = LocalPelviVelState.current
    val env = LocalPelviVelScope.current
    val env2 = pelviVelEnv()
    val textMeasurer = rememberTextMeasurer()
    val tick = rememberInfiniteTransition("canvas")
    // frame rises linearly from 0 to 3600 over 3,600,000 ms, which is one unit per second, then
    // restarts, so after 90 seconds it reads 90.
    val frame: State<Float> = tick.animateFloat(0f, 3600f, infiniteRepeatable(tween(3_600_000, easing = LinearEasing), RepeatMode.Restart), label = "frame")

    // The width fills the parent and the height follows node.width / node.height, so a 300 by 150
    // node gets a ratio of 2.
    var modifier = Modifier
        .fillMaxWidth()
        .aspectRatio(node.width / node.height)
        .clip(RoundedCornerShape(theme.radius.dp * 0.6f))
    node.background?.let { modifier = modifier.background(it) }

    node.tap?.let { tapHandler ->
        val detectTap = remember<suspend PointerInputScope.() -> Unit>(node, env, onAction) { { tapGestureLambda(node, env, onAction) } }
        modifier = modifier.pointerInput(tapHandler, detectTap)
    }
    if (node.drag != null || node.dragStart != null || node.dragEnd != null) {
        val detectDrag = remember<suspend PointerInputScope.() -> Unit>(node, onAction, env) {
            { dragGestureJob(node, onAction, env) }
        }
        // Spreading all three drag actions as keys restarts detection when any of them changes.
        modifier = modifier.pointerInput(*arrayOf(node.drag, node.dragStart, node.dragEnd), block = detectDrag)
    }
    // The shapes are drawn by the canvas draw lambda (ActionCallback4 kind 0).
    Canvas(
        modifier = modifier,
        onDraw = remember(node, frame, env2, theme, textMeasurer) { ActionCallback4(node, frame, env2, theme, textMeasurer, 0) } as DrawScope.() -> Unit,
    )
}

fun addTapCoordinates(
    node: CanvasState,
    env: Map<String, Any?>,
    offset: Offset,
    width: Float,
): Map<String, Any?> {
    // scale is pixels per node unit: a node 200 wide drawn at 400 px gives a scale of 2, so a tap
    // at x=100 px yields tap_x 50.0.
    val scale = width / node.width
    return env + mapOf(
        "tap_x" to (offset.x / scale).toDouble(),
        "tap_y" to (offset.y / scale).toDouble(),
    )
}

/**
 * The gesture action with the tap position (in node units, as tap_x and tap_y) added to its scope
 * next to the current each-scope values; [packedOffset] is a packed Offset in pixels.
 */
fun withTapCoordinates(
    action: PelviVelAction,
    node: CanvasState,
    env: Map<String, Any?>,
    packedOffset: Long,
    width: Float,
): PelviVelAction {
    // The scope is copied so the original action is left unchanged; null env values are skipped
    // because the scope holds non-null values only.
    val scope = LinkedHashMap<String, Any>(action.scope)
    // The packed Long keeps the x float bits in its high 32 bits and the y float bits in its low
    // 32 bits.
    addTapCoordinates(node, env, Offset(Float.fromBits((packedOffset shr 32).toInt()), Float.fromBits((packedOffset and 0xffffffffL).toInt())), width).forEach { (k, v) -> if (v != null) scope[k] = v }
    return action.copy(scope = scope)
}

fun evaluateFloat(
    shape: Shape,
    env: Map<String, Any?>,
    scale: Float,
    key: String,
    default: Float,
): Float {
    // A missing field returns default unscaled.
    val value = shape.fields[key] ?: return default
    val resolved = if (value is Calc) ExpressionEngine.evaluate(value.expr, env, false) else value
    val number = ExpressionEngine.toNumber(resolved)
    // NaN or infinite results also fall back to the unscaled default; otherwise 10 with a scale of
    // 2 gives 20f.
    return if (number.isNaN() || number.isInfinite()) {
        default
    } else {
        (number * scale).toFloat()
    }
}
