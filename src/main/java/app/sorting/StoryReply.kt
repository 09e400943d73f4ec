/*
 * Holds a story reply as six immutable values, with equality over every field and a matching hash
 * and text form.
 */
package app.sorting

class StoryReply(
    val expiresAtMs: Long,
    val storyId: String,
    val authorPk: String,
    val kind: String,
    val preview: String,
    val text: String,
) {

    /**
     * Compares all six fields one by one. Any difference, or an argument that is not a StoryReply,
     * gives false.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StoryReply) return false
        if (storyId != other.storyId) return false
        if (authorPk != other.authorPk) return false
        if (kind != other.kind) return false
        if (preview != other.preview) return false
        if (expiresAtMs != other.expiresAtMs) return false
        if (text != other.text) return false
        return true
    }

    /**
     * Folds the field hashes in the same order as equals, using multiplier 31, so objects equal
     * under equals always share a hash.
     */
    override fun hashCode(): Int {
        var result = storyId.hashCode()
        result = result * 31 + authorPk.hashCode()
        result = result * 31 + kind.hashCode()
        result = result * 31 + preview.hashCode()
        result = result * 31 + expiresAtMs.hashCode()
        result = result * 31 + text.hashCode()
        return result
    }

    override fun toString(): String =
        "StoryReply(storyId=$storyId, authorPk=$authorPk, kind=$kind, preview=$preview, " +
            "expiresAtMs=$expiresAtMs, text=$text)"
}
