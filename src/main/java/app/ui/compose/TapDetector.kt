package app.ui.compose

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.geometry.Offset

suspend fun PointerInputScope.TapDetector(
    onTap: Function1<Offset, Unit>
) {
    // Only single taps are handled; the tap position is passed to onTap.
    detectTapGestures(onTap = ActionCallback2(20, onTap, this) as (Offset) -> Unit)
}
