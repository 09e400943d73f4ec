/*
 * Tracks a horizontal drag in a shared float state and reports the final offset once the finger
 * lifts. Each new drag and each cancellation reset the offset to zero, so onRelease sees only the
 * current gesture's distance, and a cancelled drag never calls it.
 */
package app.ui.compose

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Горизонтальное перетаскивание: смещение копится в [offsetState],
 * при отпускании текущее смещение передаётся в [onRelease].
 */
internal class HorizontalDragHandler3(
    val offsetState: MutableState<Float>,
    val onRelease: (Float) -> Unit,
) {
    suspend operator fun invoke(scope: PointerInputScope) {
        // Consuming every move keeps enclosing scrollables from reacting to the same drag.
        scope.detectHorizontalDragGestures(
            onDragStart = { offsetState.value = 0f },
            onDragEnd = { onRelease(offsetState.value) },
            onDragCancel = { offsetState.value = 0f },
            onHorizontalDrag = { change, dragAmount ->
                change.consume()
                offsetState.value += dragAmount
            },
        )
    }
}
