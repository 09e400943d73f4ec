package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/** Ends the viewing of a view-once photo: the shatter (see [startShatter]), then [onFinished]. */
internal fun finishViewing(
    scope: CoroutineScope,
    viewed: MutableState<Boolean>,
    shatterStarted: MutableState<Boolean>,
    shatterFinished: MutableState<Boolean>,
    shatterProgress: Animatable<Float, AnimationVector1D>,
    onFinished: () -> Unit,
) = startShatter(scope, viewed, shatterStarted, shatterFinished, shatterProgress, onFinished)
