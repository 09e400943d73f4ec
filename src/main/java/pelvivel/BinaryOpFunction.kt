/*
 * Evaluates one binary operator, chosen by an integer opcode, over two operand closures that share
 * one EvalState. Truthiness, number conversion, loose equality and stringifying all go through
 * ExpressionEngine. Opcodes 0 and 4 short-circuit like || and &&.
 */
package pelvivel

import app.camera.usecase.DrawUtils

class BinaryOpFunction(
    private val left: (EvalState) -> Any?,
    private val right: (EvalState) -> Any?,
    private val opcode: Int,
) : (EvalState) -> Any? {
    override fun invoke(s: EvalState): Any? = when (opcode) {
        0 -> ExpressionEngine.isTruthy(left(s)) || ExpressionEngine.isTruthy(right(s))
        1 -> ExpressionEngine.toNumber(left(s)) * ExpressionEngine.toNumber(right(s))
        2 -> {
            // Divides right by left, not left by right, and returns 0.0 without evaluating right
            // when left is zero; for example, left 4 and right 10 give 2.5.
            val d2 = ExpressionEngine.toNumber(left(s)); if (d2 == 0.0) 0.0 else ExpressionEngine.toNumber(right(s)) / d2
        }
        3 -> {
            // Takes right modulo left, with the same zero guard as division.
            val d2 = ExpressionEngine.toNumber(left(s)); if (d2 == 0.0) 0.0 else ExpressionEngine.toNumber(right(s)) % d2
        }
        4 -> ExpressionEngine.isTruthy(left(s)) && ExpressionEngine.isTruthy(right(s))
        5 -> ExpressionEngine.looseEquals(left(s), right(s))
        6 -> !ExpressionEngine.looseEquals(left(s), right(s))
        7 -> ExpressionEngine.toNumber(left(s)) < ExpressionEngine.toNumber(right(s))
        8 -> ExpressionEngine.toNumber(left(s)) > ExpressionEngine.toNumber(right(s))
        9 -> ExpressionEngine.toNumber(left(s)) <= ExpressionEngine.toNumber(right(s))
        10 -> ExpressionEngine.toNumber(left(s)) >= ExpressionEngine.toNumber(right(s))
        // Concatenates both operands as strings if either one is a String, and otherwise adds them
        // as numbers; for example, "a" and 1 give "a" followed by the stringified 1.
        11 -> {
            val l = left(s)
            val r = right(s)
            if (l is String || r is String) DrawUtils.ComposeUtils.concatTwo(
                ExpressionEngine.stringify(
                    l
                ), ExpressionEngine.stringify(
                    r
                )
            ) else ExpressionEngine.toNumber(l) + ExpressionEngine.toNumber(r)
        }
        else -> ExpressionEngine.toNumber(left(s)) - ExpressionEngine.toNumber(right(s))
    }
}
