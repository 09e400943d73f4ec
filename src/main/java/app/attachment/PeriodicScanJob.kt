/*
 * Waits five minutes, then requests a scan every five minutes until its coroutine is cancelled.
 */
package app.attachment

import android.content.Context
import kotlinx.coroutines.delay

class PeriodicScanJob(private val context: Context) {
    suspend fun run() {
        delay(300_000L)
        while (true) {
            RiskMonitor.instance.startScan(context)
            delay(300_000L)
        }
    }
}
