/*
 * Rebuilds the per-folder document counts only while no document folder is open. Otherwise it
 * leaves the map untouched.
 */
package app.ui.compose

import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlinx.coroutines.CoroutineScope
import su.garrotec.viewmodel.GarrotecViewModel

class DocumentCountsUpdater(
    private val viewModel: GarrotecViewModel,
    private val counts: SnapshotStateMap<String, Int>,
) {
    suspend fun CoroutineScope.update() {
        if (viewModel.currentDocFolder == null) {
            // The map is cleared first so that folders with no documents left disappear. Documents
            // in folders "a", "a" and "" yield {a=2}, because blank folders are skipped.
            counts.clear()
            viewModel.documents
                .groupingBy { it.folder }
                .eachCount()
                .forEach { (folder, count) ->
                    if (folder.isNotBlank()) counts[folder] = count
                }
        }
    }
}
