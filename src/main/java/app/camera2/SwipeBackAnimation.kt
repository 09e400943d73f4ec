/*
 * Animates the shared offset off screen and, once that finishes, passes the trimmed caption to the
 * send callback.
 */
package app.camera2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class SwipeBackAnimation(
    private val offset: Animatable<Float, AnimationVector1D>,
    private val width: Float,
    private val onSend: (String) -> Unit,
    private val caption: MutableState<String>,
) : suspend (CoroutineScope) -> Unit {

    // Slides the preview away, then hands over the trimmed caption.
    override suspend fun invoke(scope: CoroutineScope) {
        // The target is eight widths to the left, so width 1080 gives -8640 over 280 ms. A
        // cancelled animation throws here, so the caption is not sent.
        offset.animateTo(-width * 8f, tween(280))
        onSend(caption.value.trim())
    }
}
