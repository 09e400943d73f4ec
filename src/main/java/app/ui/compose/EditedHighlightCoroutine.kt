/*
 * Runs a short highlight pulse on an animatable alpha for edited messages only: alpha rises to 0.5
 * over 200 ms and then fades to 0 over 600 ms, one step after the other.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import kotlinx.coroutines.CoroutineScope
import su.garrotec.viewmodel.Message

/** Briefly flashes the highlight of an edited message. */
class EditedHighlightCoroutine(
    private val message: Message,
    private val alpha: Animatable<Float, AnimationVector1D>,
) {
    suspend fun CoroutineScope.invoke() {
        if (!message.isEdited) return
        alpha.animateTo(0.5f, tween(200))
        alpha.animateTo(0f, tween(600))
    }
}
