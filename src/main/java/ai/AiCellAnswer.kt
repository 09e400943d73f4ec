/*
 * Holds one assistant answer: its text, provider name, names of the objects used and elapsed
 * milliseconds, compared by value across all four fields.
 */
package ai

class AiCellAnswer(
    val text: String,
    val provider: String,
    val objectsUsed: ArrayList<String>,
    val elapsedMs: Long
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AiCellAnswer) return false
        if (text != other.text) return false
        if (provider != other.provider) return false
        if (objectsUsed != other.objectsUsed) return false
        if (elapsedMs != other.elapsedMs) return false
        return true
    }

    /**
     * Folds the four field hashes with multiplier 31, so equal answers hash equally; reordering
     * objectsUsed changes the result.
     */
    override fun hashCode(): Int {
        var result = text.hashCode()
        result = 31 * result + provider.hashCode()
        result = 31 * result + objectsUsed.hashCode()
        result = 31 * result + elapsedMs.hashCode()
        return result
    }

    override fun toString(): String {
        return "AiResult(text=$text, provider=$provider, objectsUsed=$objectsUsed, ms=$elapsedMs)"
    }
}
