/*
 * Two small suspend helpers: one keeps a pressed flag true for as long as a press gesture lasts,
 * the other emits the first real key from an array.
 */
package app.ui.compose

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

class PressOrEmitAction {
    suspend fun pressGesture(
        scope: PressGestureScope,
        pressed: MutableState<Boolean>
    ) {
        // The flag is lowered after release or cancellation alike, because the result of
        // tryAwaitRelease is not checked.
        pressed.value = true
        scope.tryAwaitRelease()
        pressed.value = false
    }

    suspend fun emitFirstKey(scope: FlowCollector<KeyItem>, availableKeys: Array<KeyItem>) {
        // Emits NoKey when the array is empty or holds only NoKey.
        scope.emit(availableKeys.firstOrNull { it != NoKey } ?: NoKey)
    }
}
