/*
 * Computes one diagnostic CheckResult per invocation, with the check picked by kind. Kind 0
 * reports stale temp files from the session state. Kind 1 compares entry points, stored data and
 * dangling sessions against the installed apps. Any other value inspects the pending relay
 * results. Each branch reads the state at call time, so a repeated invocation reflects the current
 * contents.
 */
package lios

import app.audit.SessionState
import app.diagnostics.CheckArea
import app.diagnostics.CheckResult
import app.diagnostics.CheckStatus

class HealthCheck(private val state: SessionState, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                // An empty list gives PASS; otherwise the result is WARN with the count in the
                // detail and the CLEANUP area.
                val tempPaths = SessionState.staleTempFiles(state)
                return if (tempPaths.isEmpty()) {
                    CheckResult("Temp cleanup", CheckStatus.PASS, "временных файлов старше 10 минут нет")
                } else {
                    CheckResult("Temp cleanup", CheckStatus.WARN, "забытых временных файлов: ${tempPaths.size}", area = CheckArea.CLEANUP)
                }
            }
            1 -> {
                val installed = state.installedApps
                val noApp = state.entryPoints.minus(installed).takeIf { it.isNotEmpty() }
                    ?.let { "точки без приложения: " + it.sorted().joinToString() }
                val removedData = state.storedData.minus(installed).takeIf { it.isNotEmpty() }
                    ?.let { "данные удалённых: " + it.sorted().joinToString() }
                val parts = listOfNotNull(noApp, removedData)
                // Only dangling sessions and entry points without an app are counted. Stored data
                // of removed apps appears in the detail text, but on its own it still yields PASS.
                // Example: entry points {a, b}, installed {a} and one dangling session give 2, so
                // the result is WARN with "2" as its fourth argument.
                val orphans = state.danglingSessions.size + state.entryPoints.minus(installed).size
                val area = if (orphans == 0) null else CheckArea.CLEANUP
                val result = CheckResult(
                    "Orphan sessions",
                    if (orphans == 0) CheckStatus.PASS else CheckStatus.WARN,
                    parts.joinToString(" · "),
                    orphans.toString(),
                    area
                )
                return if (area == null && state.storedData.minus(installed).isNotEmpty()) result.copy(area = null) else result
            }
            else -> {
                // If taking a snapshot of the queue fails, the queue is treated as empty, which
                // gives PASS with a count of zero.
                val appIds = runCatching { LiosRuntime.pendingResults.toList().map { it.appId } }.getOrDefault(emptyList())
                val orphans = appIds.count { it !in state.installedApps }
                // Size is checked first, so 180 or more entries produce the volume warning even
                // when some entries target uninstalled apps.
                return if (appIds.size >= 180) {
                    CheckResult("Relay queue", CheckStatus.WARN, "записок ${appIds.size} из 200 — старые начнут вытесняться", area = null)
                } else if (orphans > 0) {
                    CheckResult("Relay queue", CheckStatus.WARN, "записок ${appIds.size}, из них для неустановленных приложений: $orphans", area = null)
                } else {
                    CheckResult("Relay queue", CheckStatus.PASS, "записок ждёт: ${appIds.size}")
                }
            }
        }
    }
}
