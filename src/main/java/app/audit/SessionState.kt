package app.audit

/**
 * What the doctor collected about the runtime's storage for its checks: the installed app ids, the
 * app ids that have entry points, stored data or saved sessions, and the temp files with their
 * last-modified times.
 */
class SessionState(
    val installedApps: Set<String>,
    val entryPoints: Set<String>,
    val storedData: Set<String>,
    /** Saved sessions whose app is no longer installed. */
    val danglingSessions: List<String>,
    val tempFiles: Map<String, Long>,
    val now: Long,
) {
    companion object {
        /** Temp files last changed more than 10 minutes before [SessionState.now], sorted. */
        fun staleTempFiles(state: SessionState): List<String> =
            state.tempFiles.filter { state.now - it.value > 10 * 60_000L }.keys.sorted()
    }
}
