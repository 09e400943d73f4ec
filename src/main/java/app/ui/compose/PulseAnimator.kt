/*
 * When the element is not yet visible, it pops in with a bouncy spring scale from 0 to 1. When it
 * is already visible, it snaps straight to full size.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

    private suspend fun PulseAnimator(visible: Boolean, scaleAnim: Animatable<Float, AnimationVector1D>) {
        if (visible) {
            scaleAnim.snapTo(1f)
        } else {
            scaleAnim.snapTo(0f)
            scaleAnim.animateTo(1f, spring(dampingRatio = 0.45f, stiffness = 500f))
        }
    }
