/*
 * Springs the item's animated value at index toward 1 with a damping ratio below 1, so it
 * overshoots before settling; an out-of-range index throws.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

private class SpringItemAnimation(private val index: Int, private val items: List<Animatable<Float, AnimationVector1D>>) {
    suspend fun start() {
        items[index].animateTo(1f, spring(dampingRatio = 0.55f, stiffness = 200f))
    }
}
