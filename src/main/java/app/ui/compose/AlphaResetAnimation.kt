/*
 * Fades the given alpha to zero over a 160 ms tween, suspending until it ends.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

suspend fun AlphaResetAnimation(alpha: Animatable<Float, AnimationVector1D>) {
    alpha.animateTo(0f, androidx.compose.animation.core.tween(160))
}
