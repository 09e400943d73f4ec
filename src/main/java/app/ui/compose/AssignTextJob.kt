/*
 * Writes a fixed string into a Compose state holder when assign runs.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState

class AssignTextJob(
    val text: String,
    val state: MutableState<String>
) {
    suspend fun assign() {
                state.value = text
    }
}
