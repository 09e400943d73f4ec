/*
 * Pointer-input block that calls onTap for each detected tap; detectTapGestures keeps suspending
 * while the pointer input stays active.
 */
package ui.chat

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

internal class TapGestureLambda2(
    private val onTap: () -> Unit,
) : suspend (PointerInputScope) -> Unit {

    override suspend fun invoke(scope: PointerInputScope) {
        scope.detectTapGestures(onTap = { onTap() })
    }

}
