/*
 * Parses a single value from one line of text, for a parser that reports errors by line. The
 * parser moves one shared cursor, pos, through the text. parseValue dispatches on the current
 * character to the string, array, boolean or number readers, and each reader leaves pos just past
 * what it read. Every error goes through fail, which throws a TomlSyntaxException tagged with the
 * line number given at construction.
 */
package app.json

import app.manifest.TomlSyntaxException
import java.io.Serializable

/**
 * Поддерживает все **значения** (строки, числа, true/false, одиночные массивы),
 * **не** поддерживает объекты/таблицы/таблицы массивов — там выдаётся понятная ошибка.
 */
internal class LenientJsonParser(val text: String, val line: Int) {

    /**
     * Cursor into text. Callers may set it before parseValue and read it afterwards to see where
     * the value ended.
     */
    var pos = 0

    /**
     * Picks the reader from the first character only and does not skip leading whitespace. For
     * example, " 1" fails as "непонятное значение".
     */
    fun parseValue(): Serializable = when {
        pos >= text.length -> fail("нет значения")
        text[pos] == '"' -> parseString()
        // A single-quoted string is taken literally up to the next single quote, with no escape
        // handling. For example, 'a\n' yields the three characters a, backslash and n.
        text[pos] == '\'' -> { expect('\'')
            val end = text.indexOf('\'', pos)
            if (end < 0) fail("строка не закрыта")
            val s = text.substring(pos, end); pos = end + 1; s }
        text[pos] == '[' -> parseJsonArray()
        // A word that starts with t or f must begin with true or false. Only the prefix is
        // checked, so "trueX" reads true and leaves pos at X.
        text[pos] == 't' || text[pos] == 'f' -> when {
            text.startsWith("true", pos) -> { pos += 4; true }
            text.startsWith("false", pos) -> { pos += 5; false }
            else -> fail("ожидалось true или false")
        }
        text[pos].let { it == '-' || it == '+' || it.isDigit() } -> parseNumber()
        else -> fail("непонятное значение")
    }

    private fun parseJsonArray(): ArrayList<Any> {
        expect('[')
        val list = ArrayList<Any>()
        while (true) {
            skipWhitespace()
            // After skipping whitespace, a closing bracket ends the array. This covers both [] and
            // a trailing comma such as [1, 2,].
            if (pos < text.length && text[pos] == ']') { pos++; return list } // пустой []
            val elem = parseValue()
            // Rejects nesting, so [[1]] fails. The type check compares runtime classes, so [1,
            // "a"] fails while [1, 2] passes.
            if (elem is List<*>) fail("вложенные массивы не поддерживаются")
            if(list.isNotEmpty() && list[0]::class != elem::class) fail("в массиве значения разных типов")
            list += elem
            skipWhitespace()
            // After a comma the loop starts again for the next element. Any other character must
            // be the closing bracket, so the whole array has to sit on this line.
            if (pos < text.length && text[pos] == ',') { pos++; continue }
            skipWhitespace()
            if (pos >= text.length || text[pos] != ']') fail("массив не закрыт (однострочные массивы)")
            pos++ // ]
            return list
        }
    }

    /**
     * Accepts an optional sign, then digits and underscores, and returns a Long. A following '.',
     * 'e' or 'E' is rejected as a fraction.
     */
    private fun parseNumber(): Long {
        val start = pos
        if (text[pos] == '-' || text[pos] == '+') pos++
        while (pos < text.length && (text[pos].isDigit() || text[pos] == '_')) pos++
        if (pos < text.length && (text[pos] == '.' || text[pos] == 'e' || text[pos] == 'E'))
            fail("дробные числа не поддерживаются")
        val s = text.substring(start, pos)
        val body = s.trimStart('-', '+')
        // An underscore must sit between digits: "1_000" gives 1000, while "1__0", "10_" and "-_5"
        // all fail.
        if (s.contains("__") || s.endsWith("_") || body.startsWith("_"))
            fail("неверное число")
        // A lone sign, or a value outside the Long range, makes toLongOrNull return null, which is
        // then reported as an invalid number.
        return s.replace("_", "").toLongOrNull() ?: fail("неверное число")
    }

    fun parseString(): String {
        expect('"')
        // With the opening quote already consumed, two more quotes mean a triple quote and are
        // rejected. An empty string "" is still accepted, because only one quote follows.
        if (text.startsWith("\"\"", pos)) fail("многострочные строки не поддерживаются")
        val sb = StringBuilder()
        while (true) {
            if (pos >= text.length) fail("строка не закрыта")
            when (val c = text[pos++]) {
                '"' -> return sb.toString()
                '\\' -> {
                    if (pos >= text.length) fail("строка не закрыта")
                    when (val e = text[pos++]) {
                        'n' -> sb.append('\n'); 't' -> sb.append('\t'); 'r' -> sb.append('\r')
                        '"' -> sb.append('"');   '\\' -> sb.append('\\')
                        'u' -> {
                            if (pos + 4 > text.length) fail("неполное \\u")
                            sb.append(text.substring(pos, pos + 4).toIntOrNull(16)?.toChar() ?: fail("неверное \\u"))
                            pos += 4
                        }
                        else -> fail("неизвестное экранирование \\$e")
                    }
                }
                else -> if (c.code < 0x20 && c != '\t') fail("управляющий символ в строке") else sb.append(c)
            }
        }
    }

    /**
     * Only spaces and tabs count as whitespace, because the input is a single line.
     */
    fun skipWhitespace() { while (pos < text.length && (text[pos] == ' ' || text[pos] == '\t')) pos++ }
    fun expect(ch: Char) { if (pos >= text.length || text[pos] != ch) fail("ожидался «$ch»"); pos++ }
    /**
     * Returns Nothing, so fail can stand where a value is expected, as in the Elvis branches
     * above.
     */
    fun fail(msg: String): Nothing = throw TomlSyntaxException(line, msg)
}
