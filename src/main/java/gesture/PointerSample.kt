package gesture

/**
 * One pointer sample of a composer gesture: the centroid of the pressed pointers.
 *
 * @property x        Centroid x in pixels.
 * @property y        Centroid y in pixels (screen coordinates, y grows down).
 * @property time     Uptime of the sample in milliseconds.
 * @property pointers How many pointers were pressed.
 */
data class PointerSample(
    val x: Float,
    val y: Float,
    val time: Long,
    val pointers: Int,
)
