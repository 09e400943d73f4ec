/*
 * Starts a scan on the shared RiskMonitor instance with the given context.
 */
package app.ui.compose

import android.content.Context
import app.attachment.RiskMonitor

internal suspend fun ClearCacheCoroutine(context: Context) {
    RiskMonitor.instance.startScan(context)
}
