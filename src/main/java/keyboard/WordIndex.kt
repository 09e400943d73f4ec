/*
 * Indexes a word list by position, keeping its indices sorted alphabetically by word and grouped
 * by each word's first character.
 */
package keyboard

class WordIndex(words: List<String>) {
    val words: Array<String> = words.toTypedArray()

    init {
        // word → index of its first occurrence
        val firstIndex = HashMap<String, Int>(words.size * 2)
        for (i in this.words.indices) firstIndex.putIfAbsent(this.words[i], i)
    }

    val sortedIndices: IntArray = this.words.indices.sortedWith(compareBy { this.words[it] }).toIntArray()
    /**
     * Every word must be non-empty, because first() throws on an empty string.
     */
    val indexByFirstChar: Map<Char, IntArray> = this.words.indices
        .groupBy { this.words[it].first() }
        .mapValues { (_, v) -> v.toIntArray() }
}
