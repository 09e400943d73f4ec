/*
 * Resets a message's frame index and width to zero and clears its highlight. When the frame index
 * is currently 2, nothing changes.
 */
package app.ui.compose

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import su.garrotec.viewmodel.Message

internal fun messageResetCoroutine(
    message: Message,
    frameIndex: MutableIntState,
    width: MutableFloatState,
) {
    run {
        if (frameIndex.intValue != 2) {
            frameIndex.intValue = 0
            width.floatValue = 0f
            MessageHighlight.clearHighlightedMessage(message.id)
        }
    }
}
