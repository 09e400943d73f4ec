/*
 * Fades a thumbnail in over 420 ms and only then clears the held bitmap state. It suspends until
 * the fade ends.
 */
package ui.chat

import android.graphics.Bitmap
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState

private suspend fun ThumbFadeAnimation(
    alpha: Animatable<Float, AnimationVector1D>,
    thumbState: MutableState<Bitmap?>,
) {
    // Snapping first restarts the fade from full transparency, even if a previous run left alpha
    // partway.
    alpha.snapTo(0f)
    alpha.animateTo(1f, tween(420, easing = FastOutSlowInEasing))
    // If the coroutine is cancelled during animateTo, this line is not reached and the bitmap
    // stays set.
    thumbState.value = null
}
