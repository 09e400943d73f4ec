package keyboard

import kotlin.math.max

val cyrillicToLatin: Map<Char, String> = mapOf('а' to "a", 'б' to "b", 'в' to "v", 'г' to "g", 'д' to "d", 'е' to "e", 'ё' to "yo", 'ж' to "zh", 'з' to "z", 'и' to "i", 'й' to "y", 'к' to "k", 'л' to "l", 'м' to "m", 'н' to "n", 'о' to "o", 'п' to "p", 'р' to "r", 'с' to "s", 'т' to "t", 'у' to "u", 'ф' to "f", 'х' to "kh", 'ц' to "ts", 'ч' to "ch", 'ш' to "sh", 'щ' to "shch", 'ъ' to "", 'ы' to "y", 'ь' to "'", 'э' to "e", 'ю' to "yu", 'я' to "ya")

fun transform(state: EditorState, tool: EditAction): EditorState {
    val isPartial = state.hasSelection()
    val fullText = state.text
    val original = if (isPartial) state.selectedText() else fullText
    val result: String
    when (tool) {
        EditAction.SWITCH_LAYOUT -> {
            val latinCount = original.count { it.code in 97..122 || it.code in 65..90 }
            val cyrCount = original.count { isCyrillic(it) }
            // Ties, including text with no letters of either script, are treated as Latin input
            // and mapped to the Cyrillic layout.
            val fromLatin = latinCount >= cyrCount // which direction to convert
            val sb = StringBuilder(original.length)
            for (i in original.indices) {
                val ch = original[i]
                // Characters with a letter on either side count as part of a word, so "," and "."
                // at a word's start, inside it or at its end are remapped to Cyrillic letters, while
                // punctuation standing apart stays as typed.
                val inWord = (i >0 && original[i-1].isLetter()) || (i<original.length-1 && original[i+1].isLetter())
                sb.append(
                    if (fromLatin) mapChar(
                        ch,
                        "`qwertyuiop[]asdfghjkl;'zxcvbnm,.",
                        "ёйцукенгшщзхъфывапролджэячсмитьбю",
                        "~QWERTYUIOP{}ASDFGHJKL:\"ZXCVBNM<>",
                        "ЁЙЦУКЕНГШЩЗХЪФЫВАПРОЛДЖЭЯЧСМИТЬБЮ",
                        !inWord
                    )
                    else mapChar(
                        ch,
                        "ёйцукенгшщзхъфывапролджэячсмитьбю",
                        "`qwertyuiop[]asdfghjkl;'zxcvbnm,.",
                        "ЁЙЦУКЕНГШЩЗХЪФЫВАПРОЛДЖЭЯЧСМИТЬБЮ",
                        "~QWERTYUIOP{}ASDFGHJKL:\"ZXCVBNM<>",
                        false
                    )
                )
            }
            result = sb.toString()
        }

        EditAction.NORMALIZE_TEXT -> result = normalizeText(original)

        EditAction.TRANSLITERATE -> {
            val latinCount = original.count { it.code in 97..122 || it.code in 65..90 }
            val cyrCount = original.count { isCyrillic(it) }
            // Convert toward the majority script
            if (cyrCount >= latinCount && cyrCount > 0) {
                result = transliterateToLatin(original)
            } else {
                result = transliterateToCyrillic(original)
            }
        }

        EditAction.UPPERCASE -> result = original.uppercase()

        EditAction.LOWERCASE -> result = original.lowercase()

        // Lowercasing first means only sentence starts end up capitalised; names inside sentences
        // lose their capitals.
        EditAction.PROPER_CASE -> result = normalizeText(original.lowercase())

        // Toggling off strips exactly one outer pair, so "««a»»" becomes "«a»".
        EditAction.QUOTE -> result = if (original.startsWith('«') && original.endsWith('»') && original.length >= 2) {
            original.substring(1, original.length - 1)  // already quoted → toggle off
        } else {
            // Blank text is left unquoted so an empty selection never becomes a bare pair of
            // quotes.
            if (original.isBlank()) original else "«$original»"  // toggle on
        }

        EditAction.TOGGLE_CHECKLIST -> result = applyToLines(
            original,
            Regex("^[☐☑] "),      // pattern to detect/remove
            { "☐ " })

        EditAction.TOGGLE_NUMBERED_LIST -> result =
            applyToLines(original, Regex("^\\d+\\. "), { n: Int -> "$n. " })
    }

    // Returning the same state keeps the caret and selection untouched when the action changes
    // nothing.
    if (result == original) return state // no change

    // Whole-text edits put the caret at the end of the new text; selection edits keep the
    // replacement selected.
    if (!isPartial) {
        return EditorState(result, result.length, result.length)
    } else {
        // Replace selected text, keep selection over the replacement
        val before = fullText.substring(0, state.selectionStart())
        // The end is taken as the larger of the two ends, so a selection made backwards is
        // replaced the same as a forward one.
        val after = fullText.substring(max(state.selStart, state.selEnd))
        val newText = before + result + after
        val newStart = state.selectionStart()
        val newEnd = state.selectionStart() + result.length
        return EditorState(newText, newStart, newEnd)
    }
}

fun applyToLines(
    text: String,
    prefixPattern: Regex,   // matches the prefix to add/remove
    makePrefix: (Int) -> String  // builds the prefix for the n-th line that gets one
): String {
    val lines = text.lines()
    val nonEmpty = lines.filter { it.isNotBlank() }
    if (nonEmpty.isEmpty()) return text

    // Check if all non-empty lines already have the prefix
    val allHave = nonEmpty.all { prefixPattern.containsMatchIn(it.trim()) }
    var idx = 0
    // Prefixes are removed only when every non-blank line has one; otherwise they are added only
    // to lines lacking one, and numbering counts just those lines, e.g. lines "a", "1. b", "c"
    // become "1. a", "1. b", "2. c".
    return lines.joinToString("\n") { line ->
        if (prefixPattern.containsMatchIn(line.trim()) && allHave) {
            // all have → remove prefix
            val body = line.trimStart()
            val m = prefixPattern.find(body)
            if (m != null) line.substring(0, line.length - body.length) + body.substring(m.range.last + 1) else line
        } else {
            // not all have → add prefix where missing
            if (line.isNotBlank() && !prefixPattern.containsMatchIn(line.trim())) makePrefix(++idx) + line else line
        }
    }
}

fun normalizeText(text: String): String {
        // Step 1: structural fixes (whitespace, punctuation)
        var t = text
        t = t.replace(Regex("[ \\t]+"), " ")            // collapse multiple spaces (keep \n)
        // Commas, semicolons, colons need a space after (not before)
        t = t.replace(Regex(" +([.,!?:;…)»])"), "$1")  // remove space before punctuation
        // The lookahead adds a space only before a letter, so "3,5" and "?!" stay unchanged.
        t = t.replace(Regex("([,!?:;…])(?=[\\p{L}])"), "$1 ")     // ensure space after , ! ? ; : …
        // A period is split only between two letters, so "e.g." stays intact but "end.Next"
        // becomes "end. Next".
        t = t.replace(Regex("(?<=[\\p{L}])\\.(?=[\\p{Lu}А-ЯЁ])"), ". ")  // period+Capital → add space
        t = t.lines().joinToString("\n") { it.trim() }  // per-line trim

        // Step 2: capitalize first letter after sentence-ending punctuation (.!?…)
        val sb = StringBuilder(t.length)
        var capitalizeNext = true
        var afterSentenceEnd = false

        for (ch in t) {
            when {
                capitalizeNext && ch.isLetter() -> {
                    sb.append(ch.uppercaseChar())
                    capitalizeNext = false
                    afterSentenceEnd = false
                }

                ch == '\n' -> {
                    capitalizeNext = true
                    sb.append('\n')
                }

                ch in ".!?…" -> {
                    afterSentenceEnd = true
                    sb.append(ch)
                }

                // A letter right after "." with no whitespace, as in "e.g", is not capitalised
                // because only whitespace turns the pending flag into a capital.
                ch.isWhitespace() -> {
                    if (afterSentenceEnd) capitalizeNext = true
                    sb.append(ch)
                }  // keep space, trigger cap next

                // Opening quotes and brackets keep the pending capital, so ". «word" capitalises
                // the w.
                ch == '"' || ch == '\u00AB' || ch == '(' -> sb.append(ch)  // quotes after sentence-end keep trigger
                else -> {
                    sb.append(ch)
                    capitalizeNext = false; afterSentenceEnd = false
                }

            }
        }
        return sb.toString()
    }

fun transliterateToLatin(text: String): String {
    val sb = StringBuilder()
    for (ch in text) {
        val lower = ch.lowercaseChar()
        val latin = cyrillicToLatin[lower]
        if (latin == null) {
            sb.append(ch)
        } else {
            // Only the first Latin letter is raised, so "Щ" gives "Shch"; "Ъ" maps to nothing and
            // stays empty.
            val result = if (ch.isUpperCase() && latin.isNotEmpty())
                latin[0].uppercase() + latin.substring(1)
            else
                latin
            sb.append(result)
        }
    }
    return sb.toString()
}

fun transliterateToCyrillic(text: String): String {
    val sb = StringBuilder()
    var i = 0
    while (i < text.length) {
        val rest = text.substring(i)
        // Try to match digraphs (longer sequences first)
        val digraph = digraphs.firstOrNull { rest.startsWith(it.first, ignoreCase = true) }
        if (digraph == null) {
            sb.append(text[i])
            i++
            continue
        }
        val isUpper = text[i].isUpperCase()
        // Context check: Latin 'y' after a vowel at the end of a word is romanized "й"
        var cyr = digraph.second
        // A "y" after a vowel and before a non-letter or the end becomes "й" instead of "ы", e.g.
        // "moy" gives "мой".
        if (digraph.first == "y" && i > 0 && "aeiou".contains(text[i - 1].lowercaseChar())) {
            if (i + 1 >= text.length || !text[i + 1].isLetter()) cyr = "й"
        }
        // Case follows only the first source letter, so "Zh" and "ZH" both give "Ж".
        val out = if (isUpper && cyr.isNotEmpty()) cyr[0].uppercase() + cyr.substring(1) else cyr
        sb.append(out)
        i += digraph.first.length
    }
    return sb.toString()
}

fun mapChar(
    c: Char,
    from1: String,
    to1: String,
    from2: String,
    to2: String,
    doSwitch: Boolean
): Char {
    // Letters are remapped always; other characters only when the caller allows it.
    if (doSwitch && !c.isLetter()) return c
    val idx = from1.indexOf(c)
    if (idx >= 0) return to1[idx]
    val idx2 = from2.indexOf(c)
    if (idx2 >= 0) return to2[idx2]
    return c // unchanged (spaces, etc.)
}

/**
 * This covers the basic Russian block plus ё and Ё, which lie outside it.
 */
fun isCyrillic(c: Char): Boolean = c.code in 0x0430..0x044F || c.code in 0x0410..0x042F || c == 'ё' || c == 'Ё'

// Digraphs sorted by length (longest first) for greedy matching
val digraphs: List<Pair<String, String>> = listOf(
    "shch"   to "щ",
    "sch"    to "щ",
    "zh"     to "ж",
    "kh"     to "х",
    "ts"     to "ц",
    "ch"     to "ч",
    "sh"     to "ш",
    "yo"     to "ё",
    "yu"     to "ю",
    "ya"     to "я",
    "ye"     to "е",
    "a"      to "а",
    "b"      to "б",
    "v"      to "в",
    "g"      to "г",
    "d"      to "д",
    "e"      to "е",
    "z"      to "з",
    "i"      to "и",
    "j"      to "й",
    "k"      to "к",
    "l"      to "л",
    "m"      to "м",
    "n"      to "н",
    "o"      to "о",
    "p"      to "п",
    "r"      to "р",
    "s"      to "с",
    "t"      to "т",
    "u"      to "у",
    "f"      to "ф",
    "h"      to "х",
    "c"      to "к",
    "y"      to "ы",
    "w"      to "в",
    "q"      to "к",
    "x"      to "кс",
    "'"      to "ь"
)
