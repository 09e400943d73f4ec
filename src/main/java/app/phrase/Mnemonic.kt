package app.phrase

import java.util.Locale

/** The words of a key backup phrase (RestoreCodec's word list) as the user types them back. */
object Mnemonic {
    /** [input] as the phrase's words are written: trimmed, lower case, words split by single spaces. */
    fun normalizePhrase(input: String): String =
        input.trim().lowercase(Locale.ROOT).split(Regex("\\s+")).filter { it.isNotEmpty() }.joinToString(" ")
}
