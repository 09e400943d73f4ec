package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

/** Доводит значение до 300 и после окончания анимации вызывает [function]. */
@Suppress("FunctionName")
internal suspend fun AnimateThenInvoke(animatable: Animatable<Float, AnimationVector1D>, function: () -> Unit) {
    // Suspends for the 200 ms tween to reach 300; if the coroutine is cancelled first, the
    // function below is never called.
    animatable.animateTo(
        targetValue = 300.0f,
        animationSpec = tween(200)
    )
    function()
}

/** The same as a coroutine body (ActionCallback4 kind 16): animates [animatable], then runs [function]. */
@Suppress("FunctionName", "UNCHECKED_CAST")
fun AnimateThenInvoke(animatable: Animatable<*, *>, function: () -> Any?, continuation: kotlin.coroutines.Continuation<*>?): suspend (kotlinx.coroutines.CoroutineScope) -> Unit =
    { AnimateThenInvoke(animatable as Animatable<Float, AnimationVector1D>) { function() } }
