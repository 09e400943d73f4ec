/*
 * Carries one canvas description: its size, an optional background, an animation flag, its shapes
 * and optional tap and drag actions.
 */
package pelvivel

import androidx.compose.ui.graphics.Color

data class CanvasState(
    val width: Float,
    val height: Float,
    val background: Color?,
    val animate: Boolean,
    val shapes: List<Shape>,
    val tap: PelviVelAction?,
    val dragStart: PelviVelAction?,
    val drag: PelviVelAction?,
    val dragEnd: PelviVelAction?,
) : BaseNode()
