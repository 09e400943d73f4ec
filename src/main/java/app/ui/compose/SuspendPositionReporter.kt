package app.ui.compose

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/** Передаёт текущую позицию и число элементов (не меньше 1) в [onPositionReport]. */
class SuspendPositionReporter(
    val onPositionReport: ((Int, Int) -> Unit)?,
    val items: List<*>,
    val positionState: MutableState<*>,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The count is raised to at least 1, so the receiver never gets zero for an empty list. No
     * report is sent when onPositionReport is null.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        onPositionReport?.invoke(positionState.value as Int, items.size.coerceAtLeast(1))
    }
}
