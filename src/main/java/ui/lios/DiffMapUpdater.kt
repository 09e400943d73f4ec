/*
 * Walks every block of the session's current UI and gathers its inputs while holding the
 * collector's lock. It writes the resulting entries into the observable map only after the lock is
 * released.
 */
package ui.lios

import androidx.compose.runtime.snapshots.SnapshotStateMap
import lios.AppSession
import lios.Block
import lios.FieldCollector
import lios.Input
import lios.LiosUi

// Copies inputs that are new, changed or marked dirty since the last pass into the shared field map.
internal suspend fun DiffMapUpdater(
    collector: FieldCollector,
    viewModel: AppSession,
    fields: SnapshotStateMap<String, String>,
) {
    val ui = viewModel.currentUi()
    // The lock guards the collector's values and dirty set, not the snapshot map.
    val changed = synchronized(collector) {
        val map = LinkedHashMap<String, String>()
        if (ui != null) {
            val collected = buildList<Any?> {
                for (block: Block in ui.blocks) {
                    LiosUi.collectInputs(block, this)
                }
            }
            for (input in collected.filterIsInstance<Input>()) {
                if (!collector.values.containsKey(input.key) || collector.values[input.key] != input.value ||
                    collector.dirty.contains(input.key)
                ) {
                    map[input.key] = input.value
                }
                // Each input's value is remembered, so an unchanged input that is not dirty is
                // skipped on the next pass.
                collector.values[input.key] = input.value
            }
        }
        // Dirty marks are dropped even when there is no current UI.
        collector.dirty.clear()
        map
    }
    for ((key, value) in changed) {
        fields[key] = value
    }
}
