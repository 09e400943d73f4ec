@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package pelvivel

import androidx.compose.foundation.gestures.detectTapGestures

/**
 * Sends template.onTap with the tap position and canvas width; nothing happens when onTap is null.
 */
internal suspend fun androidx.compose.ui.input.pointer.PointerInputScope.tapGestureLambda(
    template: PelviVelCanvas,
    state: Map<String, Any?>,
    onTap: (PelviVelAction?) -> Unit,
) {
    detectTapGestures { offset ->
        template.onTap?.let { action ->
            onTap(PelviVelCanvas.withTapCoordinates(action, template, state, offset.packedValue, size.width.toFloat()))
        }
    }
}
