/*
 * Records each letter key's box centre and ranks letters by distance from a point, using the
 * median letter-key width as the nearness cut-off.
 */
package keyboard

import app.util.distance

class KeyLookup(val words: WordIndex, boxes: List<KeyBox>) {
    val letterCenters: HashMap<Char,Point>
    val medianKeySize: Float

    init {
        val letterBoxes = boxes.filter {
            it.key.kind == KeyType.CHAR && it.key.label.singleOrNull()?.isLetter() == true
        }

        letterCenters = HashMap<Char, Point>()
        for (box in letterBoxes) {
            val centerY = (box.top + box.bottom) / 2f
            letterCenters[box.key.label.single()] = Point(box.centerX(), centerY)
            for (alt in box.key.alternates) {
                val ch = alt.singleOrNull()
                // Alternates borrow their key's centre but never overwrite a letter already
                // recorded.
                if (ch?.isLetter() == true && ch !in letterCenters) { letterCenters[ch] = Point(box.centerX(), centerY)}
            }
        }
        val widths = letterBoxes
            .map { it.right - it.left }
            .sorted()

        // Takes the upper-middle width: widths 40, 50, 60, 70 give index 2, so 60.
        medianKeySize = if (widths.isEmpty()) 1f else widths[widths.size / 2]
    }

    fun nearestLetters(point: Point, k: Int): List<Char> {
        val candidates = letterCenters
            .filterKeys { it.isLowerCase() || it.isLetter().not() }
            .entries
            .sortedBy { distance(point, it.value) }

        // drop wildly far keys if a good one exists
        val near = candidates.filter {
            distance(point, it.value) <= medianKeySize * 1.3f
        }
        // Returns at most k near letters; if none lie within 1.3 median widths, returns only the
        // single closest candidate.
        val pool = near.take(k).ifEmpty { candidates.take(1) }
        return pool.map { it.key }
    }
}
