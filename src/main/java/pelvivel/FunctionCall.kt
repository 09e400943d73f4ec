/*
 * Evaluates one built-in function call: invoke switches on opcode, evaluates the argument closures
 * against the EvalState and coerces results through ExpressionEngine helpers. Functions that walk
 * a list charge the state's budget once per item and evaluate their second argument with that item
 * bound through withItem.
 */
package pelvivel

import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

// Opcodes are assigned per function name in ExpressionParser.parsePrimary; anything above 16 is "if".
internal class FunctionCall(val opcode: Int, val args: ArrayList<(EvalState) -> Any?>) : (EvalState) -> Any? {
    /**
     * Arguments are evaluated only when the chosen branch needs them, so for if only the selected
     * branch runs.
     */
    override fun invoke(s: EvalState): Any? =
        when (opcode) {
            // Collections and maps give their size, anything else the length of its formatted
            // text, all as Double.
            0 -> when (val v = args[0](s)) { is Collection<*> -> v.size; is Map<*, *> -> v.size; else -> ExpressionEngine.format2(v).length }.toDouble()
            1 -> floor(ExpressionEngine.toNumber(args[0](s)))
            2 -> ceil(ExpressionEngine.toNumber(args[0](s)))
            3 -> abs(ExpressionEngine.toNumber(args[0](s)))
            4 -> sin(ExpressionEngine.toNumber(args[0](s)))
            5 -> cos(ExpressionEngine.toNumber(args[0](s)))
            // Takes the absolute value first, so sqrt(-9) returns 3.0.
            6 -> sqrt(abs(ExpressionEngine.toNumber(args[0](s))))
            7 -> ExpressionParser.asList(args[0](s)).sumOf { s.consumeBudget(); ExpressionEngine.toNumber(args[1](s.withItem(ExpressionEngine.normalizeNumber(it)))) }
            // Without the state flag this yields an empty string; rand(6) gives floor(random * 6),
            // 0 through 5.
            8 -> if (s.flag) if (args.isEmpty()) Math.random() else floor(Math.random() * ExpressionEngine.toNumber(args[0](s))) else ""
            // Picks the element at the truncated index; an index out of range gives an empty
            // string.
            9 -> ExpressionParser.asList(args[0](s)).getOrNull(ExpressionEngine.toNumber(args[1](s)).toInt())?.let(ExpressionEngine::normalizeNumber) ?: ""
            10 -> if (args.size == 1) ExpressionParser.asList(args[0](s)).size.toDouble() else ExpressionParser.asList(args[0](s)).count { s.consumeBudget(); ExpressionEngine.isTruthy(args[1](s.withItem(ExpressionEngine.normalizeNumber(it)))) }.toDouble()
            11 -> min(ExpressionEngine.toNumber(args[0](s)), ExpressionEngine.toNumber(args[1](s)))
            12 -> max(ExpressionEngine.toNumber(args[0](s)), ExpressionEngine.toNumber(args[1](s)))
            // Digits are clamped to 0..6: round(3.14159, 2) uses f = 100, Math.round(314.159) =
            // 314, then 3.14.
            13 -> { val digits = if (args.size == 2) ExpressionEngine.toNumber(args[1](s)).toInt().coerceIn(0, 6) else 0; val f = 10.0.pow(digits); Math.round(ExpressionEngine.toNumber(args[0](s)) * f) / f }
            14 -> {
                val target = args[0](s)
                val needle = args[1](s)
                if (target is Collection<*>) target.any { ExpressionEngine.looseEquals(ExpressionEngine.normalizeNumber(it), needle) } else ExpressionEngine.format2(target).contains(ExpressionEngine.format2(needle))
            }
            15 -> ExpressionEngine.format2(args[0](s)).trim()
            // Returns -1.0 when no item matches.
            16 -> ExpressionParser.asList(args[0](s)).indexOfFirst {
                s.consumeBudget()
                ExpressionEngine.isTruthy(args[1](s.withItem(ExpressionEngine.normalizeNumber(it))))
            }.toDouble()
            else -> if (ExpressionEngine.isTruthy(args[0](s))) args[1](s) else args[2](s)
        }
}
