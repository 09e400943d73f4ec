/*
 * Applies the repair plan and returns its result. If anything is thrown, it returns a one-item
 * list holding a cross mark and the exception's simple class name.
 */
package ui.lios

import NetworkStats.RepairPlan
import lios.DoctorRepair
import kotlinx.coroutines.CoroutineScope as E_2

@Suppress("FunctionNaming", "TooGenericExceptionCaught")
internal suspend fun E_2.RunCatchingLambda(source: RepairPlan?): Any =
    runCatching {
        DoctorRepair.applyPlan(source)
    }.fold(
        onSuccess = { it },
        onFailure = { listOf("✗ " + it.javaClass.simpleName) },
    )
