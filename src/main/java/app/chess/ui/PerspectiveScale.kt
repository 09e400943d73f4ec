package app.chess.ui

/**
 * Half-width of a board drawn in perspective, at height [y] of a canvas [width] wide: the board's
 * far (top) edge at [top] is narrower than its near (bottom) edge at [bottom], and the half-width
 * grows linearly in between. Heights outside the board are clamped to its edges.
 */
fun computeScale(width: Float, top: Float, bottom: Float, y: Float): Float {
    val t = if (bottom > top) ((y - top) / (bottom - top)).coerceIn(0f, 1f) else 1f
    val far = width * 0.22f
    val near = width * 0.48f
    return far + (near - far) * t
}
