/*
 * Briefly highlights a price change by jumping flash to 1 and fading it to 0 over 900 ms.
 */
package pelvivel

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState

suspend fun ValueFlashAnimation(value: Quote, flash: Animatable<Float, AnimationVector1D>, lastValue: MutableState<String?>) {
    val str = value.price
    // An unchanged price returns without flashing. The new price is recorded before animating, so
    // a cancelled flash still counts as seen.
    if (str == lastValue.value) {
        return
    }
    lastValue.value = str
    flash.snapTo(1f)
    flash.animateTo(0f, tween(900))
}
