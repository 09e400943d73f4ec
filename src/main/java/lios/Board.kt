package lios

/**
 * A block holding a board's strokes and peer cursors, plus its color and width.
 */
data class Board(
    val id: String,
    val color: Int,
    val width: Int,
    val strokes: List<Stroke>,
    val peers: List<Peer>,
) : Block() {
    /** The stroke width new strokes on this board are drawn with. */
    val strokeWidth: Int get() = width
}
