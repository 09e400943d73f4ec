package lios

/**
 * Stroke colour as an Int, with a list of (x, y) points.
 */
data class Stroke(val id: String, val color: Int, val width: Int, val points: List<Pair<Int, Int>>) {
    companion object {
        /**
         * Hex colour pattern: six lowercase hex digits, without a leading #.
         */
        val HEX_COLOR_PATTERN = Regex("^[0-9a-f]{6}$")
    }
}
