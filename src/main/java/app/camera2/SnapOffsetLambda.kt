package app.camera2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** pelvivel.DragAnimationHandler's job for kind 1: moves the offset by the drag's delta at once. */
class SnapOffsetLambda(
    private val animatable: Animatable<Float, AnimationVector1D>,
    private val delta: Float,
    continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        animatable.snapTo(animatable.value + delta)
    }
}
