package pelvivel

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** DragAnimationHandler's job for kind 0 (the swipe node's horizontal drag): moves the offset by the drag's delta at once ([snapDelta]). */
class DragSettleJob(
    private val animatable: Animatable<Float, AnimationVector1D>,
    private val delta: Float,
    continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = snapDelta(animatable, delta)
}
