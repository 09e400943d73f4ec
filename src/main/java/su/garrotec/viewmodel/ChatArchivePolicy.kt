package su.garrotec.viewmodel

/**
 * Whether a message may stay in the chat archive on the device: view-once messages and those with a
 * disappearing timer are ephemeral and are never archived.
 */
fun isDurableChatArchiveCandidate(message: Message): Boolean = message.disappearAt <= 0L && !message.viewOnce
