package app.ui.compose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import su.garrotec.viewmodel.Message

/**
 * The reply swipe of a message row: puts [message] into [state] (the message being answered) with a
 * light haptic tick.
 */
class PressAction2(
    private val message: Message,
    private val haptic: HapticFeedback,
    private val state: MutableState<*>,
) : () -> Unit {
    override fun invoke() {
        @Suppress("UNCHECKED_CAST")
        (state as MutableState<Any?>).value = message
        haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
    }
}
