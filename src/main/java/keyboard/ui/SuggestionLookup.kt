/*
 * Returns up to three completions for a prefix. It binary-searches the sorted order, scans at most
 * 6000 matching words and keeps the three lowest word indices. It drops the exact query unless
 * that is the only result and copies the query's capitalisation.
 */
package keyboard.ui

import keyboard.WordIndex

internal fun lookupSuggestions(dictionary: WordIndex, query: String): List<String> {
    val current = query.lowercase()
    val current2 = current.lowercase()
    val raw = if (current2.isNotEmpty()) {
        val words = dictionary.words
        val order = dictionary.sortedIndices
        // first position in the sorted order whose word is not below the prefix
        var start = 0
        var end = order.size
        while (start < end) {
            val mid = (start + end) ushr 1
            // This is a lower-bound search, so start ends at the first word not below the prefix.
            if (words[order[mid]] < current2) start = mid + 1 else end = mid
        }
        // the three lowest word indices among the matching words, in ascending order
        val best = ArrayList<Int>(4)
        var scanned = 0
        // The scan stops at the first word without the prefix.
        while (start < order.size && scanned < 6000) {
            val index = order[start]
            if (!words[index].startsWith(current2)) break
            var pos = best.size
            // With best [2, 9, 15], index 5 gives pos 1, so best becomes [2, 5, 9, 15] and is
            // trimmed to [2, 5, 9].
            while (pos > 0 && best[pos - 1] > index) pos--
            if (pos < 3) {
                best.add(pos, index)
                if (best.size > 3) best.removeAt(best.size - 1)
            }
            start++
            scanned++
        }
        best.map { words[it] }
    } else {
        emptyList()
    }
    val filtered = raw
        .filter { if (it == query.lowercase() && raw.size != 1) false else true }
    return filtered
        .map { word ->
            when {
                // An all-caps query longer than one character upper-cases the whole word. A single
                // capital letter capitalises only the first letter.
                query.length > 1 && query.all { it.isUpperCase() } -> word.uppercase()
                query.first().isUpperCase() && word.isNotEmpty() -> word[0].uppercase() + word.substring(1)
                else -> word
            }
        }
}
