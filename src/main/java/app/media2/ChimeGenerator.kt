package app.media2

/**
 * Renders the two-note chime SoundPlayer.loadChime caches: [firstHz] over the first half of [ms] milliseconds,
 * then [secondHz] over the second half.
 */
class ChimeGenerator(private val ms: Int, private val firstHz: Int, private val secondHz: Int) : () -> ShortArray {
    override fun invoke(): ShortArray {
        val total = 44_100 * ms / 1000
        val half = total / 2
        val first = SoundPlayer.synthesizeTone(firstHz.toDouble(), half, firstHz.toLong())
        val second = SoundPlayer.synthesizeTone(secondHz.toDouble(), total - half, secondHz.toLong())
        return first + second
    }
}
