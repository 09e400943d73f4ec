package su.garrotec.viewmodel

/**
 * Triggers a scroll-to-message in the open chat: sets `scrollToMsgId` and
 * bumps `scrollToTrigger`.
 */
fun GarrotecViewModel.scrollToMessage(messageId: String) {
    scrollToMsgId = messageId
    // Bumping the trigger re-fires the scroll even when the same id is requested again.
    scrollToTrigger++
}
