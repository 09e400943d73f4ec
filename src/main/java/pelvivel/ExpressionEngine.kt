/*
 * Compiles expression text into cached evaluator functions, runs them against a variable map, and
 * renders values and templates as text for the user. evaluate tokenizes the source and hands the
 * tokens to ExpressionParser, which builds a root function. The result is cached under the source
 * string and then invoked with an EvalState. Any parse or runtime failure yields an empty string
 * instead of an exception. format2 and formatThousands produce comma decimals and space-grouped
 * thousands, a form that toNumber can read back. renderTemplate and isConditionTrue both call
 * evaluate with strict off.
 */
package pelvivel

import pelvivel.Name as IdentToken
import pelvivel.NumLiteral as NumberToken
import pelvivel.Op as OpToken
import pelvivel.Str as StringToken
import java.util.Locale
import kotlin.math.abs

/**
 * Движок выражений: арифметика, строки, функции и шаблоны с подстановками в фигурных скобках.
 * Разобранные выражения кэшируются.
 */
object ExpressionEngine {
    /**
     * Shared across threads, so every read and write happens inside synchronized(cache). A stored
     * null marks a source that failed to parse, so that source is not parsed again.
     */
    @Suppress("UNCHECKED_CAST")
    val cache = AnimationDefaults.springSpec as LruMap<String, ((EvalState) -> Any?)?>

    // имя функции → (минимум, максимум) аргументов
    val functionArity = mapOf(
        "len" to (1 to 1), "sum" to (2 to 2), "count" to (1 to 2),
        "min" to (2 to 2), "max" to (2 to 2), "round" to (1 to 2), "contains" to (2 to 2),
        "trim" to (1 to 1), "at" to (2 to 2), "index_of" to (2 to 2), "if" to (3 to 3),
        "floor" to (1 to 1), "ceil" to (1 to 1), "abs" to (1 to 1), "rand" to (0 to 1),
        "now" to (0 to 0), "sin" to (1 to 1), "cos" to (1 to 1), "sqrt" to (1 to 1),
        "pi" to (0 to 0), "hour" to (0 to 0), "minute" to (0 to 0), "second" to (0 to 0)
    )

    /** Allowed argument counts per function name, as ranges. */
    val functions: Map<String, IntRange> = functionArity.mapValues { (_, arity) -> arity.first..arity.second }

    // Длинные операторы стоят раньше своих префиксов
    val operators = listOf(
        "&&", "||", "==", "!=", "<=", ">=", "<", ">", "+",
        "-", "*", "/", "%", "!", "(", ")", ".", ","
    )

    /**
     * Returns "" for blank, over-long, unparsable or failing input, so callers can never tell an
     * empty-string result from an error.
     */
    fun evaluate(source: String, vars: Map<String, Any?>, strict: Boolean = true): Any? {
        if (source.isBlank()) return ""

        // Ограничение длины выражения
        val maxSourceLength = 300
        if (source.length > maxSourceLength) return ""

        val compiled = synchronized(cache) {
            // containsKey is needed because a cached null (failed parse) must count as a hit,
            // while a get alone would treat it as a miss.
            if (cache.containsKey(source)) {
                cache[source]
            } else {
                val parsed = runCatching {
                    val parser = ExpressionParser(tokenize(source))
                    val root = parser.parseOr()
                    if (parser.pos != parser.tokens.size) throw IllegalArgumentException("лишнее в конце")
                    root
                }.getOrNull()
                // Failures are cached too, so `?: return ""` below covers both a fresh and a
                // cached failed parse.
                cache[source] = parsed
                parsed
            }
        } ?: return ""

        return try {
            // The strict flag is passed on as hasCamera; every Throwable from evaluation is turned
            // into "".
            compiled(EvalState(vars, intArrayOf(5000), hasCamera = strict))
        } catch (e: Throwable) {
            ""
        }
    }

    /** Форматирование значения для показа пользователю. */
    fun format2(value: Any?): String = when (value) {
        null -> ""
        is Double -> {
            // Whole doubles under 1e15 print without decimals, for example 1234567.0 becomes "1
            // 234 567".
            if (value % 1.0 == 0.0 && abs(value) < 1e15) formatThousands(value.toLong().toString())
            else {
                // Rounds to two places, swaps the dot for a comma, then trims trailing zeros and a
                // bare comma. For example, 1234.5 goes "1234.50" → "1234,5" → "1 234,5", and 3.001
                // goes "3,00" → "3".
                val str = String.format(Locale.US, "%.2f", value).replace('.', ',').trimEnd('0').trimEnd(',')
                formatThousands(str)
            }
        }
        is Float -> format2(value.toDouble())
        is Number -> formatThousands(value.toString())
        is Boolean -> if (value) "да" else "нет"
        is Collection<*> -> value.joinToString(", ") { if (it is Collection<*> || it is Map<*, *>) "…" else format2(it) }
        is Map<*, *> -> value.values.joinToString(" ") { format2(it) }
        else -> value.toString()
    }

    /** Text of a value joined by "+": the same form the user sees. */
    fun stringify(value: Any?): String = format2(value)

    /** Text of a value as the canvas draws it: the same form the user sees. */
    fun format(value: Any?): String = format2(value)

    /** Отделяет тысячи пробелом: 1000000 → 1 000 000 */
    fun formatThousands(numStr: String): String {
        val hasMinus = numStr.startsWith("-")
        val clean = numStr.removePrefix("-")
        val intPart = clean.substringBefore(',')
        val decPart = clean.substring(intPart.length)
        // decPart keeps the comma and the digits after it, for example "-1234567,5" gives intPart
        // "1234567" and decPart ",5". Integer parts of three digits or fewer are returned
        // untouched.
        if (intPart.length <= 3) return numStr

        // Reversing before chunking groups the digits from the right, so "1234567" becomes "1 234
        // 567".
        val formatted = intPart.reversed().chunked(3).joinToString(" ").reversed()
        return buildString {
            if (hasMinus) append("-")
            append(formatted)
            append(decPart)
        }
    }

    /** Подставляет значения выражений из {…}; {{ и }} дают сами скобки. */
    fun renderTemplate(text: String, vars: Map<String, Any?>): String {
        if (!text.contains('{')) return text
        val builder = StringBuilder()
        var i = 0
        while (i < text.length) {
            val ch = text[i]
            // Doubled braces are checked before a single '{', so "a{{b}}" renders as "a{b}" and is
            // never evaluated.
            if (text.startsWith("{{", i)) {
                builder.append('{')
                i += 2
            } else if (text.startsWith("}}", i)) {
                builder.append('}')
                i += 2
            } else if (ch == '{') {
                val start = i + 1
                // The expression ends at the first '}', so an expression cannot itself contain a
                // closing brace.
                val close = text.indexOf('}', start)
                // An unclosed '{' copies the rest of the text verbatim and stops.
                if (close < 0) {
                    builder.append(text, i, text.length)
                    break
                }
                // Failed expressions render as "" because evaluate returns "" and format2 keeps
                // strings as they are.
                builder.append(format2(evaluate(text.substring(start, close), vars, false)))
                i = close + 1
            } else {
                builder.append(ch)
                i++
            }
        }
        return builder.toString()
    }

    fun isConditionTrue(source: String, vars: Map<String, Any?>): Boolean =
        isTruthy(evaluate(source, vars, false))

    /**
     * The strings "false" and "0" count as false, as do empty strings, collections and maps, and
     * zero.
     */
    fun isTruthy(value: Any?): Boolean = when (value) {
        null -> false
        is Boolean -> value
        is Number -> value.toDouble() != 0.0
        is String -> value.isNotEmpty() && value != "false" && value != "0"
        is Collection<*> -> value.isNotEmpty()
        is Map<*, *> -> value.isNotEmpty()
        else -> true
    }

    fun normalizeNumber(value: Any?): Any? = when (value) {
        is Int -> value.toDouble()
        is Long -> value.toDouble()
        is Float -> value.toDouble()
        else -> value
    }

    /**
     * Strips spaces and maps ',' to '.', so "1 234,5" from format2 reads back as 1234.5.
     * Collections give their size, and unparsable text gives 0.0.
     */
    fun toNumber(value: Any?): Double = when (value) {
        is Double -> value
        is Number -> value.toDouble()
        is Boolean -> if (value) 1.0 else 0.0
        is String -> value.replace(" ", "").replace(',', '.').toDoubleOrNull() ?: 0.0
        is Collection<*> -> value.size.toDouble()
        else -> 0.0
    }

    /**
     * The order of the branches matters: numbers and booleans compare numerically (true equals
     * 1.0), and mixed scalars fall through to text, so "5" equals 5.0 because both format as "5".
     */
    fun looseEquals(left: Any?, right: Any?): Boolean = when {
        left is String && right is String -> left == right
        (left is Number || left is Boolean) && (right is Number || right is Boolean) ->
            toNumber(left) == toNumber(right)
        left is Collection<*> || right is Collection<*> -> left == right
        left is Map<*, *> || right is Map<*, *> -> left == right
        else -> format2(left) == format2(right)
    }

    fun tokenize(source: String): ArrayList<Any> {
        val tokens = ArrayList<Any>()
        var i = 0
        while (i < source.length) {
            val ch = source[i]
            if (ch.isWhitespace()) {
                i++
                continue
            }
            var end = i
            // Точка перед цифрой начинает число, если перед ней не стоит имя
            if (ch.isDigit() || (ch == '.' && i + 1 < source.length && source[i + 1].isDigit() && tokens.lastOrNull() !is IdentToken)) {
                while (end < source.length && (source[end].isDigit() || source[end] == '.')) end++
                tokens.add(NumberToken(source.substring(i, end).toDouble()))
            } else if (ch == '\'' || ch == '"') {
                i++
                val close = source.indexOf(ch, i)
                // A missing closing quote throws. Strings have no escapes, so a string cannot
                // contain its own quote character.
                if (close <= 0) throw IllegalArgumentException("строка без конца")
                tokens.add(StringToken(source.substring(i, close)))
                i = close + 1
                continue
            } else if (!ch.isLetter() && ch != '_') {
                // The first match wins, which is why two-character operators are listed before
                // their one-character prefixes (for example, "<=" before "<").
                val op = operators.firstOrNull { source.startsWith(it, i) }
                    ?: throw IllegalArgumentException("неизвестный знак $ch")
                tokens.add(OpToken(op))
                i += op.length
                continue
            } else {
                // Identifiers start with a letter or '_' and then take letters, digits and
                // underscores.
                while (end < source.length && (source[end].isLetterOrDigit() || source[end] == '_')) end++
                tokens.add(IdentToken(source.substring(i, end)))
            }
            i = end
        }
        return tokens
    }
}
