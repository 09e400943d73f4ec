/*
 * Loads the item list on the IO dispatcher. Back on the caller's context it publishes the list,
 * bumps three runtime version counters, clears the selection, ends loading and counts the refresh.
 */
package ui.lios

import androidx.compose.runtime.MutableState
import NetworkStats
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import lios.LiosRuntime

internal class RefreshListLambda(
    private val target: NetworkStats.RepairPlan,
    private val itemsState: MutableState<List<*>>,
    private val selectedState: MutableState<Any?>,
    private val loadingState: MutableState<Boolean>,
    private val refreshCount: MutableState<Int>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        val next = withContext(Dispatchers.IO) { RunCatchingLambda(target) } as List<*>
        itemsState.value = next
        val rt = LiosRuntime.instance
        rt.safeModeVersion = rt.safeModeVersion + 1
        rt.setRegistryVersion(rt.registryVersionValue() + 1)
        // The session version comes from the session count plus one, not from its own earlier
        // value.
        rt.sessionVersion = rt.sessionCount() + 1
        selectedState.value = null
        loadingState.value = false
        // Rises by one for each finished refresh, for example from 2 to 3.
        refreshCount.value = refreshCount.value + 1
    }
}
