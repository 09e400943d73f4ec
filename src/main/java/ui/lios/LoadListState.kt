/*
 * Replaces the state's list with the result of loadallstates, which runs on the IO dispatcher,
 * then assigns it back on the caller's context.
 */
package ui.lios

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MutableState<List<Map<String, String>>>.loadListState() {
    value = withContext(Dispatchers.IO) {
        Constants.states.loadallstates()
    }
}
