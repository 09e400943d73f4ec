@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package pelvivel

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.geometry.Offset
import kotlin.jvm.internal.Ref

/**
 * Sends template.onTap with the tap position and canvas width; nothing happens when onTap is null.
 */
internal suspend fun androidx.compose.ui.input.pointer.PointerInputScope.tapGestureLambda(
    template: CanvasState,
    state: Map<String, Any?>,
    onTap: (PelviVelAction) -> Unit,
) {
    // The tap runs the tap callback (ActionCallback4 kind 1), which keeps the tap
    // position and sends the action with it.
    @Suppress("UNCHECKED_CAST")
    detectTapGestures(onTap = ActionCallback4(Ref.LongRef(), template, onTap, this, state) as (Offset) -> Unit)
}
