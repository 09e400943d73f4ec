/*
 * Builds the recovery plan on the IO dispatcher and stores it in the given state, or stores null
 * if building threw.
 */
package ui.lios

import androidx.compose.runtime.MutableState
import NetworkStats
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class FetchIntoStateLambda(
    private val stateArg: MutableState<NetworkStats.RepairPlan?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        val result = withContext(Dispatchers.IO, SafeLoadLambda()) as NetworkStats.RepairPlan?
        stateArg.value = result
    }
}
