package app.attachment

data class DeviceCheckReport(
    val checkedAtMs: Long,
    val threats: List<Threat>,
    val unavailable: List<String>,
) {
    /** The checks that could not run ([unavailable]): a result with any is incomplete. */
    val errors: List<String> get() = unavailable

    override fun hashCode(): Int {
        var result = threats.hashCode()
        result = result * 31 + checkedAtMs.hashCode()
        return result * 31 + unavailable.hashCode()
    }

    override fun toString(): String =
        "ScanResult(threats=$threats, checkedAtMs=$checkedAtMs, unavailable=$unavailable)"
}
