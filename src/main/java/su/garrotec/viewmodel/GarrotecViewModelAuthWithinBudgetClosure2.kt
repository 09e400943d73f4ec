/*
 * Runs a blocking call that produces a JSON object on the IO dispatcher, where runInterruptible
 * turns coroutine cancellation into a thread interrupt of that call.
 */
package su.garrotec.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import org.json.JSONObject

internal class GarrotecViewModelAuthWithinBudgetClosure2(
    private val work: () -> JSONObject,
) : suspend (CoroutineScope) -> JSONObject? {

    // Any failure of the work yields null.
    override suspend fun invoke(scope: CoroutineScope): JSONObject? {
        return runCatching {
            runInterruptible(Dispatchers.IO) {
                work()
            }
        }.getOrNull()
    }
}
