/*
 * Scans packages for a query on the IO dispatcher and publishes the entries into a Compose state,
 * so its observers recompose.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.runtime.MutableState
import app.attachment.AppEntry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ThreatLoadCoroutine(
    private val context: Context,
    private val targetState: MutableState<List<AppEntry>>,
    private val query: String,
) {
    suspend operator fun invoke() {
        // The state is assigned once, after the IO work returns, so observers never see a partial
        // list.
        targetState.value = withContext(Dispatchers.IO) {
            PackageScanCoroutine(context, query, null).invokeSuspend(Result.success(Unit)) as List<AppEntry>
        }
    }
}
