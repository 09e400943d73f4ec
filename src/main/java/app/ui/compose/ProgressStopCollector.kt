/*
 * Turns a stream of progress values into a dismiss signal by setting dismissCount to 1 when the
 * drop described below happens. The lastValue Ref is public and shared, so the caller decides what
 * the first emission is compared against.
 */
package app.ui.compose

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import app.compose.ModifierHelpers
import app.components.SelectionMode

class ProgressStopCollector(
    val lastValue: Ref.FloatRef,
    private val mode: MutableState<SelectionMode>,
    private val dismissCount: MutableIntState
) : FlowCollector<Float> {
    override suspend fun emit(value: Float) {
        // Reacts when progress falls from positive to zero or below outside pick mode
        if (mode.value != SelectionMode.PICK && lastValue.element > 0f && value <= 0f) {
            ModifierHelpers.ModifierHelper.setIntState(dismissCount, 1)
        }
        // Updated after the check, so each emission is compared with the one before it.
        lastValue.element = value
    }
}
