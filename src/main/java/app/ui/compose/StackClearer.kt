/*
 * A suspend action that empties a snapshot list, so any composables observing it recompose.
 */
package app.ui.compose

import androidx.compose.runtime.snapshots.SnapshotStateList

class StackClearer(val stack: SnapshotStateList<*>) {
    suspend operator fun invoke() {
        stack.clear()
    }
}
