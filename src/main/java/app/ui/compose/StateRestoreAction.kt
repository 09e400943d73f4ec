/*
 * Writes saved values back into Compose state: first the page index, then the value and the label
 * held in the two Ref holders.
 */
package app.ui.compose

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

class StateRestoreAction(
    private val pageIndex: Int,
    private val valueState: MutableState<Any>,
    private val valueRef: Ref.ObjectRef<Any>,
    private val labelState: MutableState<Any?>,
    private val labelRef: Ref.ObjectRef<Any?>,
    private val indexState: MutableIntState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        indexState.intValue = pageIndex
        // Each state gets whatever its ref holds when this runs, not what it held when the action
        // was built.
        valueState.value = valueRef.element
        labelState.value = labelRef.element
    }
}
