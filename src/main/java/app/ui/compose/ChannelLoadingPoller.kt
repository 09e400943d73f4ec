package app.ui.compose

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import kotlinx.coroutines.delay

// Counts the seconds for as long as the state stays visible
internal suspend fun channelLoadingPoller(
    visible: State<Boolean>,
    elapsedSeconds: MutableIntState,
) {
    // If the state is already hidden on entry, the counter keeps its previous value and is not
    // reset.
    if (!visible.value) return
    elapsedSeconds.intValue = 0
    while (visible.value) {
        // The count goes up once per full second of visibility. Hiding mid-second ends the loop
        // without counting that partial second.
        delay(1000)
        elapsedSeconds.intValue += 1
    }
}
