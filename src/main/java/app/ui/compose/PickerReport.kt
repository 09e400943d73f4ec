package app.ui.compose

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.ui.compose.GarrotecFileItem as MediaReport

/**
 * What the picker's round send button does: with nothing [selected] it cancels ([onCancel]);
 * otherwise [loaded] marks the send as running while [onPick] gets the selection, then the button
 * is hidden ([show]) and the picker closes ([onClose]).
 */
fun reportOf(
    selected: List<MediaReport>,
    show: MutableState<Boolean>,
    scope: CoroutineScope,
    loaded: MutableState<Boolean>,
    onPick: (List<MediaReport>) -> Unit,
    onCancel: () -> Unit,
    context: Context,
    onClose: () -> Unit
) {
    if (loaded.value) return
    if (selected.isEmpty()) {
        onCancel()
        return
    }
    loaded.value = true
    scope.launch {
        onPick(selected)
        show.value = false
        loaded.value = false
        onClose()
    }
}
