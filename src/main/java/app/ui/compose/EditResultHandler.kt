/*
 * Handles a two-argument edit result by writing into three Compose states, with the branch chosen
 * by which public constructor built the handler. Both branches end by setting flagState to false.
 */
package app.ui.compose

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

class EditResultHandler private constructor(
    private val branch: Int,
    private val valueState: MutableState<Any?>,
    private val flagState: MutableState<Boolean>,
    private val counterState: MutableIntState,
) : (Any?, Any?) -> Unit {

    /**
     * The two public constructors differ only in the order of the flag and counter parameters. The
     * argument order at the call site therefore selects branch 0 or branch 1.
     */
    constructor(
        valueState: MutableState<Any?>,
        counterState: MutableIntState,
        flagState: MutableState<Boolean>,
    ) : this(0, valueState, flagState, counterState)

    constructor(
        valueState: MutableState<Any?>,
        flagState: MutableState<Boolean>,
        counterState: MutableIntState,
    ) : this(1, valueState, flagState, counterState)

    override fun invoke(first: Any?, second: Any?) {
        when (branch) {
            0 -> {
                // Branch 0 expects a String and an Int; other argument types throw
                // ClassCastException.
                val editedBase64 = first as String
                val frameIndex = second as Int
                valueState.value = editedBase64
                counterState.intValue = frameIndex
                flagState.value = false
            }

            else -> {
                val checked = first as Boolean
                val duration = second as String
                // Branch 1 stores the negation of the first argument, so true becomes false, and
                // then increments the counter by one.
                valueState.value = !checked
                flagState.value = false
                counterState.intValue += 1
            }
        }
    }
}
