/*
 * Writes the target straight into the pinch float state, with no animation.
 */
package app.ui.compose

import androidx.compose.runtime.MutableFloatState

    private suspend fun FloatStateSetter2(target: Float, pinch: MutableFloatState) {
        pinch.floatValue = target
    }
