/*
 * Acts as one of two callbacks chosen by kind. One is a graphics-layer block that moves, enlarges
 * and fades a dragged item. The other is an offset calculator that places content just above a
 * KeyBox.
 */
package ui.chat

import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import keyboard.KeyBox
import kotlin.math.roundToInt

/** kind 0 — настройка графического слоя, иначе — расчёт смещения. */
internal class OffsetProgressLayer(
    private val offsetX: Float,
    private val progress: Float,
    private val kind: Int,
    private val payload: Any?,
) : (Any?) -> Any? {

    override fun invoke(input: Any?): Any? = when (kind) {

        0 -> {
            val layerScope = input as GraphicsLayerScope
            // The payload must match kind, DragInfo for 0 and KeyBox otherwise, or the casts throw
            // ClassCastException.
            val drag = payload as DragInfo
            layerScope.translationX = drag.to.x - offsetX
            // offsetX is subtracted on both axes, so the drag point becomes the layer's offset
            // centre.
            layerScope.translationY = drag.to.y - offsetX
            // Scale grows linearly from 1 to 1.9 over progress 0..1, while alpha falls from 1 to
            // 0.
            val scale = 1f + progress * .9f
            layerScope.scaleX = scale
            layerScope.scaleY = scale
            layerScope.alpha = (1f - progress).coerceIn(0f, 1f)

            kotlin.Unit
        }

        else -> {
            val density = input as Density
            val target = payload as KeyBox
            // Centres on the key. For example, centerX 100 and offsetX 40 give x 80. y sits
            // progress pixels plus 6dp above the key's top.
            IntOffset(
                (target.centerX() - offsetX / 2f).roundToInt(),
                (target.top - progress - with(density) { 6.dp.toPx() }).roundToInt(),
            )
        }

    }

}
