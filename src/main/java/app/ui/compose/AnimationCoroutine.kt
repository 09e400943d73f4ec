/*
 * Runs a fade-in animation and a state watcher as two child jobs of the receiver scope, and
 * returns only after the fade-in ends.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

suspend fun CoroutineScope.animationCoroutine(
    animatable: Animatable<Float, AnimationVector1D>,
    targetValue: Int,
    targetPageState: MutableState<Int?>,
    androidId: MutableState<Int?>,
    packageName: MutableState<Int?>,
    isWebOnly: MutableState<Any?>
) {
    val fadeIn = launch {
        FadeInAnimation3(animatable, targetValue)
    }
    val insets = launch {
        SafetyStateWatcher(fadeIn, targetPageState, androidId, packageName, isWebOnly)
    }
    fadeIn.join()
    // The watcher gets the fade-in job, but it is cancelled here once the fade-in has finished, so
    // it can't outlive the animation.
    insets.cancel()
}
