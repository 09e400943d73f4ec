package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Ends the viewing of a media: fades it out ([alphaAnimatable] to 0), hides it, clears the
 * progress flag and any error, then tells [onFinished].
 */
internal fun finishViewing(
    scope: CoroutineScope,
    visibleState: MutableState<Boolean>,
    progressState: MutableState<Boolean>,
    errorState: MutableState<String?>,
    alphaAnimatable: Animatable<Float, AnimationVector1D>,
    onFinished: () -> Unit,
) {
    scope.launch {
        alphaAnimatable.animateTo(0f, tween(durationMillis = 220))
        visibleState.value = false
        progressState.value = false
        errorState.value = null
        onFinished()
    }
}
