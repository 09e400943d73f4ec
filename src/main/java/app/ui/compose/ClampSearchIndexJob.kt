/*
 * Keeps a stored search-result index inside 0..size-1 of the view model's results, pinning it to 0
 * when the list is empty.
 */
package app.ui.compose

import androidx.compose.runtime.MutableIntState
import su.garrotec.viewmodel.GarrotecViewModel

internal class ClampSearchIndexJob(
    private val viewModel: GarrotecViewModel,
    private val indexState: MutableIntState,
) {

    fun clamp() {
        val last = (viewModel.searchResults.size - 1).coerceAtLeast(0)
        indexState.intValue = indexState.intValue.coerceIn(0, last)
    }
}
