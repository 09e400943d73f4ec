/*
 * Turns a plain callback into a suspending pointer-input block that keeps listening and calls
 * onTap for every tap it detects.
 */
package ui.chat

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

class PointerTapSuspend(
  val onTap: () -> Unit,
) : suspend (PointerInputScope) -> Unit {
  override suspend fun invoke(scope: PointerInputScope) {
    scope.detectTapGestures(onTap = { onTap() })
  }
}
