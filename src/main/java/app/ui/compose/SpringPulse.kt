/*
 * Springs a scale value back to 1.0 from where it stands; damping 0.8 permits slight overshoot.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

class SpringPulse(private val scale: Animatable<Float, AnimationVector1D>) {
        suspend fun run() {
            scale.animateTo(1.0f, spring(dampingRatio = 0.8f, stiffness = 400f))
        }
    }
