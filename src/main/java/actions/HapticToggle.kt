package actions

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

/**
 * A chip's tap on the music card (MusicBubbleContent2): flips [state] with a light haptic tick.
 * Kind 3 is the reaction chip, whose state is the reaction picker's. (The haptic type is guessed.)
 */
class HapticToggle(private val haptics: HapticFeedback, private val state: MutableState<Boolean>, private val kind: Int) : () -> Unit {
    override fun invoke() {
        haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove)
        state.value = !state.value
    }
}
