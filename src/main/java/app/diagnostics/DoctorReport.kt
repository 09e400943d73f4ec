/*
 * Holds one timestamped run of the doctor's checks and folds their statuses into a single verdict;
 * collect builds it from results fetched on the IO dispatcher.
 */
package app.diagnostics

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ui.lios.SafeFetchLambda

data class DoctorReport(
    val at: Long,
    val results: ArrayList<CheckResult>,
) {
    /**
     * FAIL outranks WARN, which outranks PASS, so one failing check decides the verdict; an empty
     * results list yields PASS.
     */
    fun overallStatus(): CheckStatus =
        when {
            results.any { it.status == CheckStatus.FAIL } -> CheckStatus.FAIL
            results.any { it.status == CheckStatus.WARN } -> CheckStatus.WARN
            else -> CheckStatus.PASS
        }

    companion object {
        /** The doctor's checks now (SafeFetchLambda, on the IO dispatcher), or null when they fail. */
        @Suppress("UNCHECKED_CAST")
        suspend fun collect(): DoctorReport? =
            (withContext(Dispatchers.IO, SafeFetchLambda()) as ArrayList<CheckResult>?)?.let { DoctorReport(System.currentTimeMillis(), it) }
    }
}
