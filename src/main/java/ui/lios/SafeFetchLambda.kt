/*
 * Runs collectChecksOrNull as a suspendable block and returns its result.
 */
package ui.lios

import kotlinx.coroutines.CoroutineScope
import lios.DoctorRepair

internal class SafeFetchLambda : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(p1: CoroutineScope): Any? =
        collectChecksOrNull()
}
