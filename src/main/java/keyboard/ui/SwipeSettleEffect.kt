package keyboard.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Settles a swiped row: when the drag went past [threshold] either way it calls [onSettle], and in
 * every case springs the offset back to 0.
 */
class SwipeSettleEffect(
    private val offset: Animatable<Float, AnimationVector1D>,
    private val threshold: Float,
    private val onSettle: () -> Unit,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (kotlin.math.abs(offset.value) >= threshold) onSettle()
        offset.animateTo(0f, spring())
    }
}
