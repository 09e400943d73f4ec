package app.ui.compose

/**
 * What a tap in the chat asks for once its permissions are granted
 * (MessageDialogs.checkPermissionsThenProceed): recording a voice message or a round video
 * message, or starting an audio or a video call with the open chat's peer.
 */
enum class PendingRequest {
    VOICE_MESSAGE,
    VIDEO_MESSAGE,
    AUDIO_CALL,
    VIDEO_CALL,
}
