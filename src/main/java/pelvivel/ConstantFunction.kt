/*
 * Evaluates to its fixed Double whatever evaluation state is passed in.
 */
package pelvivel

public class ConstantFunction(public val value: Double) : Function1<EvalState, Any?> {
    override fun invoke(evalState: EvalState): Any? {
        return value
    }
}
