package app.diagnostics

/** One finding of the doctor. */
data class CheckResult(
    val name: String,
    val status: CheckStatus,
    val detail: String,
    val value: String? = null,
    /** Suggested repair area, if any. */
    val area: CheckArea? = null
) {
    val repair: CheckArea? get() = area
}
