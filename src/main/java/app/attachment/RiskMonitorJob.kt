/*
 * Performs scans for RiskMonitor in a loop. Each pass marks the state as checking, scans,
 * publishes the state and notifications, and then uploads a report if the server key is unchanged
 * and a token exists. After the pass it clears the monitor's job and exits, unless another scan
 * was requested in the meantime.
 */
package app.attachment

import android.content.Context
import su.garrotec.GarrotecApplication

class RiskMonitorJob(private val context: Context) {

    suspend fun run() {
        while (true) {
            // Clearing the flag before scanning means any requests that arrive during this pass
            // collapse into one more pass.
            synchronized(RiskMonitor.instance) { RiskMonitor.rescanRequested = false }
            RiskMonitor._state.value = MonitorState(checking = true, result = RiskMonitor._state.value.result)
            // Read before the scan so that a server change during the scan skips the upload.
            val authorizedServer = (context as? GarrotecApplication)?.serverStore?.getPublicKey()
            val outcome = runCatching { ThreatScanner.scanDevice(context) }
            val result = outcome.getOrNull()
            RiskMonitor._state.value = MonitorState(result = result, failed = outcome.isFailure)
            if (result != null) {
                runCatching { ThreatScanner.notifyThreats(context, result.threats) }
            }
            val server = context as? GarrotecApplication
            if (server != null && authorizedServer == server.serverStore.getPublicKey() &&
                server.serverStore.getAccessToken()?.isNotBlank() == true
            ) {
                runCatching {
                    // A failed scan still uploads a report, marked incomplete and with no kinds.
                    RiskMonitor.publishReport(
                        server,
                        result ?: DeviceCheckReport(
                            checkedAtMs = System.currentTimeMillis(),
                            threats = emptyList(),
                            unavailable = listOf("Проверка недоступна"),
                        ),
                    )
                }
            }
            synchronized(RiskMonitor.instance) {
                // Another scan was requested while this one ran: repeat the pass.
                if (!RiskMonitor.rescanRequested) {
                    RiskMonitor.job = null
                    return
                }
            }
        }
    }
}
