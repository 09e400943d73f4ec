package call

/**
 * Local end of a call given up before it was connected (its offer signature did not match): the
 * ringing stops, the call's reject hook is cleared and the call engine drops the call.
 */
object CallAbortHandler {
    fun onCallAborted(callId: String) {
        RingtonePlayer.stopIfMatches(callId)
        CallEndChecker.clearCall(callId)
        // Only the engine's own call (or none) is ended; another call in progress is left alone.
        if (AudioRouter.fallbackCallId.isBlank() || AudioRouter.fallbackCallId == callId) {
            AudioRouter.end("aborted")
        }
    }
}
