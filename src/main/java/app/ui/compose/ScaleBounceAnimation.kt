/*
 * Snaps the value to 0.95, then springs back to 1; damping below 1 makes it overshoot before
 * settling.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring

internal suspend fun ScaleBounceAnimation(
    contentAlpha: Animatable<Float, *>
) {
    contentAlpha.snapTo(0.95f)
    contentAlpha.animateTo(1f, spring(dampingRatio = 0.45f, stiffness = 550f))
}
