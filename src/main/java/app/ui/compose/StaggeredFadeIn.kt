/*
 * Fades an item's alpha up to fully opaque after a wait that grows with its index, so a list of
 * items appears one after another.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import kotlinx.coroutines.CoroutineScope as CompositionCoroutineScope
import kotlinx.coroutines.delay

class StaggeredFadeIn(
    private val alpha: Animatable<Float, AnimationVector1D>,
    private val delayIndex: Int
) {
    suspend fun CompositionCoroutineScope.fadeIn() {
        // Each item starts 85 ms after the previous one
        delay(delayIndex.toLong() * 85L)
        // The 640 ms tween has no extra delay of its own. For example, index 3 waits 255 ms and
        // reaches full alpha at 895 ms.
        val spec: AnimationSpec<Float> = tween<Float>(640, 0, FastOutSlowInEasing)
        alpha.animateTo(1.0f, spec)
    }
}
