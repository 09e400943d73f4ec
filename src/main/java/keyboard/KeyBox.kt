/*
 * Positions a key by row and edges; centerX averages left and right.
 */
package keyboard

data class KeyBox(val key: Key, val row: Int, val left: Float, val top: Float, val right: Float, val bottom: Float) {
    fun centerX() = (left + right) / 2f
}
