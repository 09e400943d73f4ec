/*
 * Runs one fade, starting just above zero and animating to full over 650 ms, then snaps back to
 * zero.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

suspend fun FadeInAnimator(fadeIn: Animatable<Float, AnimationVector1D>) {
    fadeIn.snapTo(0.01f)
    fadeIn.animateTo(1f, tween(650))
    fadeIn.snapTo(0f)
}
