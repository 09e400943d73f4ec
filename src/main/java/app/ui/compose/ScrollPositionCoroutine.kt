/*
 * Coroutine that reloads reports through loadReports, starting from the current scroll offset
 * moved back by 50 and passing along its other states and the application.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import kotlin.ranges.coerceAtLeast
import kotlinx.coroutines.CoroutineScope
import su.garrotec.GarrotecApplication

class ScrollPositionCoroutine(
    private val scrollOffset: MutableState<Int>,
    private val listState: MutableState<Boolean>,
    private val itemCount: MutableState<List<org.json.JSONObject>>,
    private val lastIndex: MutableState<Boolean>,
    private val pending: MutableState<String>,
    private val application: GarrotecApplication
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Clamped at zero: offset 30 gives start 0, offset 120 gives 70.
        val coerceAtLeast: Int = (this.scrollOffset.value - 50).coerceAtLeast(0)
        loadReports(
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
