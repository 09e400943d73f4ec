/*
 * Loads a fresh storage report on the IO dispatcher with a new loader on each call, then publishes
 * it to the Compose report state.
 */
package ui.lios

import android.content.Context
import androidx.compose.runtime.MutableState
import app.diagnostics.report.Report
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class StorageReportUpdater(
  private val context: Context,
  private val reportState: MutableState<Report?>,
) {
  suspend fun update() {
    reportState.value = withContext(Dispatchers.IO) { StorageReportLoader(context).load() }
  }
}
