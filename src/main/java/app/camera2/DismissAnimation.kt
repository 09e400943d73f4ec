/*
 * Slides an offset to five times the screen height over 220 ms, then runs the close action.
 */
package app.camera2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

suspend fun dismissAnimation(offsetAnim: Animatable<Float, AnimationVector1D>, screenHeight: Float, closeAction: Function0<Unit>) {
    offsetAnim.animateTo(screenHeight * 5f, tween(220))
    // Runs only after animateTo returns, so a cancelled slide never closes.
    closeAction.invoke()
}
