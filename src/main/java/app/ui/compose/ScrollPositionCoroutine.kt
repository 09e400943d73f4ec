package app.ui.compose

import androidx.compose.runtime.MutableState
import kotlin.ranges.coerceAtLeast
import kotlinx.coroutines.CoroutineScope
import su.garrotec.GarrotecApplication

class ScrollPositionCoroutine(
    private val scrollOffset: MutableState<Int>,
    private val listState: MutableState<Any?>,
    private val itemCount: MutableState<Int>,
    private val lastIndex: MutableState<Int>,
    private val pending: MutableState<Boolean>,
    private val application: GarrotecApplication
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The offset is moved back 50 but clamped at 0; for example 30 gives 0 and 120 gives 70.
        val coerceAtLeast: Int = (this.scrollOffset.value - 50).coerceAtLeast(0)
        CallActivity.loadReports(
            listState,
            application,
            scrollOffset,
            itemCount,
            lastIndex,
            pending,
            coerceAtLeast
        )
    }
}
