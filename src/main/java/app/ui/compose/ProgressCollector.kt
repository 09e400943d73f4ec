/*
 * Follows the view model's syncProgress through snapshotFlow and writes the next local progress,
 * zeroing pendingTicks on each emission, so a late smaller value does not pull the bar back;
 * collection lasts until the calling coroutine is cancelled.
 */
package app.ui.compose

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import kotlin.math.max
import su.garrotec.viewmodel.GarrotecViewModel

internal suspend fun ProgressCollector(viewModel: GarrotecViewModel, progress: MutableState<Float>, pendingTicks: MutableIntState) {
    var stalledTicks = 0f
    snapshotFlow { viewModel.syncProgress.value }.collect { remote ->
        val current = progress.value
        val next = when {
            remote.isNaN() -> if (current > 0f) current else 0f
            // A non-positive remote value after progress has started counts as finished: current
            // 0.4 with remote 0 gives 1, while remote 0.3 gives 0.4.
            remote <= 0f -> if (current > 0f) 1f else 0f
            remote >= 1f -> 1f
            remote <= current -> current
            else -> max(current, remote)
        }
        stalledTicks = if (next > current || next <= 0f) 0f else (stalledTicks + 1f).coerceAtMost(90f)
        progress.value = next
        pendingTicks.intValue = 0
    }
}
