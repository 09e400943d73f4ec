/*
 * Hides a shown element after 180 seconds and marks it expired.
 */
package app.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

@Composable
private fun AutoResetCoroutine(
    visible: MutableState<Boolean>,
    expired: MutableState<Boolean>,
) {
    // Keyed on visibility: hiding or reshowing cancels the pending wait and restarts it.
    LaunchedEffect(visible.value) {
        if (!visible.value) return@LaunchedEffect
        delay(180_000L)
        if (visible.value) {
            visible.value = false
            expired.value = true
        }
    }
}
