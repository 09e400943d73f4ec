/*
 * Immutable value describing one shape to draw; as a data class it gets structural equality, copy
 * and component functions.
 */
package app.ui.compose

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color

data class BotGraphicShape(
    val kind: String,
    val points: List<Offset>,
    val color: Color,
    val fill: Color?,
    val width: Float,
    val text: String,
    val textSize: Float,
    val drawFrom: Float,
    val drawTo: Float,
    val pulse: Boolean
)
