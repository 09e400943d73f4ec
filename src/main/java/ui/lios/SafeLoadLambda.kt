/*
 * Builds the recovery plan and turns any thrown exception into a null result.
 */
package ui.lios

import kotlinx.coroutines.CoroutineScope
import lios.DoctorRepair

internal class SafeLoadLambda : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(p1: CoroutineScope): Any? =
        runCatching { DoctorRepair.buildRecoveryPlan() }.getOrNull()
}
