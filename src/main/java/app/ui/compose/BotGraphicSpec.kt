/*
 * Immutable description of a bot graphic: caption text, canvas size, colours, timing and shapes to
 * draw.
 */
package app.ui.compose

import androidx.compose.ui.graphics.Color

internal data class BotGraphicSpec(
    val title: String,
    val body: String,
    val canvasWidth: Float,
    val canvasHeight: Float,
    val background: Color,
    val accent: Color,
    val durationMs: Int,
    val loop: Boolean,
    val shapes: List<BotGraphicShape>,
)
