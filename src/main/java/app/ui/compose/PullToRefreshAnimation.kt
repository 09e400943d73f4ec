/*
 * Settles a released pull. From 85% of the threshold upward, it animates to the threshold, runs
 * onComplete and then snaps to 0; below that, it springs back to 0. For example, with threshold
 * 100 a pull of 85 commits.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween

private suspend fun PullToRefreshAnimation(
    progress: Animatable<Float, AnimationVector1D>,
    threshold: Float,
    onComplete: () -> Unit
) {
    if (progress.value >= threshold * 0.85f) {
        progress.animateTo(threshold, tween(durationMillis = 90))
        onComplete()
        progress.snapTo(0f)
    } else {
        progress.animateTo(0f, spring(dampingRatio = 0.6f, stiffness = 500f))
    }
}
