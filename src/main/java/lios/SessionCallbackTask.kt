package lios

import org.json.JSONObject

/**
 * Answers a session's media capability request ([capability], e.g. camera.capture or
 * microphone.record) on the main thread once the messenger has the media (ActionForwarder, kinds
 * other than 0): a "cap" event for the capability whose value holds the media, its [title] and
 * whether it is a voice recording ([isVoice]). Nothing is sent to a closed session.
 * Guessed: the keys of the value ("media", "title", "voice"); LiosRuntime.handleCapability answers
 * the other capabilities the same way, with the result as the event's value.
 */
class SessionCallbackTask(
    private val media: String,
    private val session: AppSession,
    private val capability: AppCapability,
    private val isVoice: Boolean,
    private val title: String,
) : Runnable {
    override fun run() {
        if (session.runState == RunState.CLOSED) return
        val value = JSONObject()
            .put("media", media)
            .put("title", title)
            .put("voice", isVoice)
            .toString()
        session.sendEvent("cap", capability.id, value)
    }
}
