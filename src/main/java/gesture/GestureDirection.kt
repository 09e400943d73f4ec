package gesture

/**
 * The eight directions of a swipe, clockwise from right in screen coordinates (y grows down), as
 * GestureRecognizer.dir counts its sectors.
 */
enum class GestureDirection {
    RIGHT,
    DOWN_RIGHT,
    DOWN,
    DOWN_LEFT,
    LEFT,
    UP_LEFT,
    UP,
    UP_RIGHT
}
