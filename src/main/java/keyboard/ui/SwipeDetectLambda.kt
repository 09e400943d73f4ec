/*
 * Routes vertical drags into offset: each drag delta launches swipeDragLambda, drag end launches
 * swipeReleaseLambda, and cancel launches swipeResetLambda. The callbacks cannot suspend, so each
 * one launches its offset animation in scope.
 */
package keyboard.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun swipeDetectLambda(
  pointerScope: PointerInputScope,
  scope: CoroutineScope,
  offset: Animatable<Float, AnimationVector1D>,
  threshold: Float,
  onRelease: () -> Unit,
) {
  // detectVerticalDragGestures handles gestures one after another and returns only when the
  // pointer input scope is cancelled.
  pointerScope.detectVerticalDragGestures(
    onDragEnd      = {
      // Past the threshold the offset flies out and the release fires; otherwise it springs back.
      scope.launch { swipeReleaseLambda(offset, threshold, onRelease) }
    },
    onDragCancel   = { scope.launch { swipeResetLambda(offset) } },
    onVerticalDrag = { _, delta ->
      scope.launch { swipeDragLambda(offset, delta, threshold) }
    },
  )
}
