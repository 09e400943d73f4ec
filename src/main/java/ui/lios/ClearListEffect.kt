/*
 * Empties a Compose snapshot list when called from a coroutine.
 */
package ui.lios

import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.ClearListEffect(selected: SnapshotStateList<*>) {
    // Compose readers of this list see it as empty.
    selected.clear()
}
