package pelvivel

/**
 * Text forms of the points a board stroke is sent with (DispatchingAction kind 9); [kind] 24 writes a
 * point of the 0..1000 grid as "x,y".
 */
class HexFormat(private val kind: Int) : (Pair<Int, Int>) -> CharSequence {
    override fun invoke(point: Pair<Int, Int>): CharSequence = "${point.first},${point.second}"
}
