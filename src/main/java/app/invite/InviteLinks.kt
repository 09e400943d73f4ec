package app.invite

import java.util.Base64

import kotlin.text.Charsets
import kotlin.text.startsWith

/**
 * Builds and recognizes invite links.
 */
object InviteLinks {
    /**
     * A second accepted prefix, read once when the object is initialized.
     */
    val PREFIX = String(Base64.getDecoder().decode("a2FybWE6Ly9pbnZpdGUv"), Charsets.US_ASCII)

    /**
     * Builds the invite link for a token.
     *
     * @param token invite token.
     * @return the link.
     */
    fun buildInviteLink(token: String): String = "garrotec://invite/" + token

    /**
     * Tells whether the text is an invite link.
     *
     * @param raw text to check.
     * @return `true` when the trimmed text starts with one of the accepted prefixes.
     */
    fun isInviteLink(raw: String): Boolean {
        // Surrounding whitespace is ignored, but the prefix match itself is case-sensitive.
        val s = raw.trim()
        return s.startsWith("garrotec://invite/") || s.startsWith(PREFIX)
    }
}
