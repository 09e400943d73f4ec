package keyboard

/** A point of a finger's path or a key centre on the keyboard, in pixels. */
data class Point(val x: Float, val y: Float)
