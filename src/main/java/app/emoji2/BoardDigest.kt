package app.emoji2

import app.prefs.TextDocument
import app.sync2.ValueStore
import java.security.MessageDigest

/**
 * Deterministic digest of the board entries and the text content: SHA-256 over the sorted
 * `key=value` lines, a zero byte and the full text, returned as the first 32 hex characters.
 */
object BoardDigest {
    fun compute(board: ValueStore, text: TextDocument): String {
        val content = MessageDigest.getInstance("SHA-256")
        // Sorting by key makes the digest independent of store iteration order.
        for ((k, v) in board.toPairs().sortedWith(compareBy { it.first })) content.update("$k=$v\n".toByteArray())
        // The zero byte separates the board lines from the text, so content cannot move across the
        // boundary unnoticed.
        content.update(0)
        content.update(text.text().toByteArray())
        // 32 hex characters keep the first 128 bits of the digest.
        return content.digest().joinToString("") { "%02x".format(it) }.take(32)
    }
}
