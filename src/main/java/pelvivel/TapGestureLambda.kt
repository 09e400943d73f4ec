@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package pelvivel

import androidx.compose.foundation.gestures.detectTapGestures

/**
 * Sends template.onTap with the tap position and canvas width; nothing happens when onTap is null.
 */
internal suspend fun androidx.compose.ui.input.pointer.PointerInputScope.tapGestureLambda(
    template: CanvasState,
    state: Map<String, Any?>,
    onTap: (PelviVelAction) -> Unit,
) {
    detectTapGestures { offset ->
        template.tap?.let { action ->
            onTap(withTapCoordinates(action, template, state, offset.packedValue, size.width.toFloat()))
        }
    }
}
