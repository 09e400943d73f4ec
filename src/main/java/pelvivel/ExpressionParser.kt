/*
 * Turns a token list into a tree of evaluator functions over an EvalState by recursive descent.
 * parseOr is the entry point and calls down one method per precedence level to parsePrimary, each
 * level looping to fold its operators left to right. All methods share the cursor pos, which moves
 * forward as tokens are consumed, and depth, which limits nesting of calls and parentheses.
 * Malformed input raises IllegalArgumentException.
 */
package pelvivel

import app.attachment.ActionCallback4 as ValueTransform
import pelvivel.BinaryOpFunction as BinOp
import pelvivel.ConstantFunction as Const
import pelvivel.LambdaAdapter as UnaryOp
import pelvivel.MapValueLookup as MapAccess
import pelvivel.SwitchLambda as TextValue

internal class ExpressionParser(kind: Int, val tokens: ArrayList<*>) {
    // With kind 1 the items are read in order by next(): depth is then the read index and pos the end.
    var pos = if (kind == 1) tokens.size else 0

    constructor(tokens: ArrayList<*>) : this(0, tokens)
    /**
     * Counts open calls and parentheses while parsing; next() reuses it as its read index.
     */
    var depth = 0
    /**
     * Matches only an Op token at pos whose whole value is one of ops, without advancing; past the
     * end or on a non-Op token it returns null.
     */
    fun peekOperator(vararg ops: String): String? = (tokens.getOrNull(pos) as? Op)?.value?.takeIf { it in ops }
    /**
     * Lowest precedence: a || b || c folds to BinOp(BinOp(a, b, 0), c, 0).
     */
    fun parseOr(): (EvalState) -> Any? { var left = parseAnd(); while (peekOperator("||") != null) { pos++; val right = parseAnd(); left = BinOp(left, right, 0) }; return left }
    fun parseAnd(): (EvalState) -> Any? { var left = parseComparison(); while (peekOperator("&&") != null) { pos++; val right = parseComparison(); left = BinOp(left, right, 4) }; return left }
    /**
     * Comparisons chain left to right: a < b < c becomes BinOp(BinOp(a, b, 7), c, 7), so c is
     * compared with the first result.
     */
    fun parseComparison(): (EvalState) -> Any? { var left = parseAdditive(); while (true) { val op = peekOperator("==", "!=", "<", ">", "<=", ">=") ?: break; pos++; val right = parseAdditive(); val l = left; left = when (op) { "==" -> BinOp(l, right, 5); "!=" -> BinOp(l, right, 6); "<" -> BinOp(l, right, 7); ">" -> BinOp(l, right, 8); "<=" -> BinOp(l, right, 9); else -> BinOp(l, right, 10) } }; return left }
    /**
     * Binary minus is recognized only here, after a left operand; a - b - c gives BinOp(BinOp(a,
     * b, 12), c, 12).
     */
    fun parseAdditive(): (EvalState) -> Any? { var left = parseMultiplicative(); while (true) { val op = peekOperator("+", "-") ?: break; pos++; val right = parseMultiplicative(); val l = left; left = if (op == "+") BinOp(l, right, 11) else BinOp(l, right, 12) }; return left }
    // "/" and "%" receive the right operand first.
    fun parseMultiplicative(): (EvalState) -> Any? { var left = parsePrimary(); while (true) { val op = peekOperator("*", "/", "%") ?: break; pos++; val right = parsePrimary(); val l = left; left = when (op) { "*" -> BinOp(l, right, 1); "/" -> BinOp(right, l, 2); else -> BinOp(right, l, 3) } }; return left }

    /**
     * Hands out tokens[0] up to tokens[pos - 1], one per call, then null; pos itself is not
     * changed.
     */
    fun next(): Any? {
        val index = depth
        if (index >= 0 && index < pos) {
            depth = index + 1
            return tokens[index] as Any
        }
        return null
    }

    fun parsePrimary(): (EvalState) -> Any? {
        val expression = when {
            // Prefixes recurse into parsePrimary, so they bind tighter than any binary operator:
            // -a * b is (-a) * b, and !!x nests twice.
            peekOperator("!") != null -> { pos++; UnaryOp(parsePrimary() as (Any?) -> Any?, 0) }
            peekOperator("-") != null -> { pos++; UnaryOp(parsePrimary() as (Any?) -> Any?, 1) }
            else -> {
                // pos moves past the token even when none is left, and running off the end reports
                // a truncated expression.
                val token = tokens.getOrNull(pos++) as Expr? ?: throw IllegalArgumentException("выражение оборвано")
                when (token) {
                    is NumLiteral -> Const(token.value)
                    is Str -> TextValue(token.value, 0)
                    is Name -> {
                        // A name directly followed by ( is a call; otherwise true and false become
                        // constants, and any other bare name becomes TextValue with mode 1,
                        // against mode 0 for string literals.
                        if (peekOperator("(") != null) {
                            expect("(")
                            // Calls and parentheses share this counter; the 25th nested level
                            // throws instead of recursing further.
                            if (++depth > 24) throw IllegalArgumentException("слишком глубоко")
                            val arguments = ArrayList<(EvalState) -> Any?>()
                            if (peekOperator(")") == null) { arguments += parseOr(); while (peekOperator(",") != null) { pos++; arguments += parseOr() } }
                            expect(")")
                            depth--
                            val functionName = token.value
                            // The registered arity must contain the argument count, so unknown
                            // names and wrong counts fail while parsing, not while evaluating.
                            val arity = ExpressionEngine.functions[functionName] ?: throw IllegalArgumentException("нет функции $functionName")
                            require(arguments.size in arity) { "$functionName: не то число аргументов" }
                            // now, hour, minute, second and pi drop their arguments; any
                            // registered name not listed below falls to opcode 9.
                            when (functionName) {
                                "rand" -> FunctionCall(8, arguments)
                                "now" -> ValueTransform(18)
                                "hour" -> ValueTransform(20)
                                "minute" -> ValueTransform(21)
                                "second" -> ValueTransform(22)
                                "pi" -> ValueTransform(19)
                                "sum" -> FunctionCall(7, arguments)
                                "count" -> FunctionCall(10, arguments)
                                "min" -> FunctionCall(11, arguments)
                                "max" -> FunctionCall(12, arguments)
                                "round" -> FunctionCall(13, arguments)
                                "if" -> FunctionCall(17, arguments)
                                "contains" -> FunctionCall(14, arguments)
                                "trim" -> FunctionCall(15, arguments)
                                "len" -> FunctionCall(0, arguments)
                                "floor" -> FunctionCall(1, arguments)
                                "ceil" -> FunctionCall(2, arguments)
                                "abs" -> FunctionCall(3, arguments)
                                "sin" -> FunctionCall(4, arguments)
                                "cos" -> FunctionCall(5, arguments)
                                "sqrt" -> FunctionCall(6, arguments)
                                "index_of" -> FunctionCall(16, arguments)
                                else -> FunctionCall(9, arguments)
                            }
                        } else when (token.value) {
                            "true" -> ValueTransform(16)
                            "false" -> ValueTransform(17)
                            else -> TextValue(token.value, 1)
                        }
                    }
                    is Op -> when (token.value) {
                        "(" -> { if (++depth > 24) throw IllegalArgumentException("слишком глубоко"); val inner = parseOr(); expect(")"); depth--; inner }
                        else -> throw IllegalArgumentException("неожиданный знак ${token.value}")
                    }
                    else -> throw IllegalArgumentException("неожиданный знак $token")
                }
            }
        }
        // Member access applies to the result of any primary, so f(x).a.b builds
        // MapAccess(MapAccess(f(x), "a"), "b").
        var access: (EvalState) -> Any? = expression as (EvalState) -> Any?
        while (peekOperator(".") != null) {
            pos++
            val member = tokens.getOrNull(pos++) as? Name ?: throw IllegalArgumentException("после точки нужно имя поля")
            access = MapAccess(access as (Any?) -> Any?, member.value) as (EvalState) -> Any?
        }
        return access
    }

    fun expect(token: String) {
        if (peekOperator(token) == null) throw IllegalArgumentException("ждали $token")
        pos++
    }

    companion object {
        /**
         * Anything that is not a List, null included, becomes an empty list, so list functions on
         * other values see no items.
         */
        fun asList(value: Any?): List<Any?> {
            return value as? List<Any?> ?: emptyList()
        }
    }
}
