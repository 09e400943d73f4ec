package pelvivel

class EvalState(
    val vars: MutableMap<String, Any?>,
    val budget: IntArray,        // общий счётчик оставшихся шагов вычисления
    val name: String?,
    val value: Any?,
    val parent: EvalState?,
    val flag: Boolean,
) {
    /** The root state of one evaluation: no bound item; [hasCamera] allows rand(). */
    constructor(vars: Map<String, Any?>, budget: IntArray, hasCamera: Boolean) :
        this(HashMap(vars), budget, null, null, null, hasCamera)

    /**
     * The budget array is shared by the whole state chain, so every nested evaluation draws from
     * one count. For example, a budget of 1 allows one step and fails on the second.
     */
    fun consumeBudget() {
        budget[0]--
        if (budget[0] < 0) throw IllegalStateException("слишком долго")
    }

    /**
     * The child state keeps the same vars and budget, and it binds the value under the name "it".
     */
    fun withItem(value: Any?): EvalState =
        EvalState(vars, budget, "it", value, this, flag)
}
