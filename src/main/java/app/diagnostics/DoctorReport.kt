package app.diagnostics

data class DoctorReport(
    val at: Long,
    val results: ArrayList<CheckResult>,
) {
    /**
     * FAIL outranks WARN, which outranks PASS; an empty results list yields PASS.
     */
    fun overallStatus(): CheckStatus =
        when {
            results.any { it.status == CheckStatus.FAIL } -> CheckStatus.FAIL
            results.any { it.status == CheckStatus.WARN } -> CheckStatus.WARN
            else -> CheckStatus.PASS
        }
}
