package gesture

/**
 * What a composer gesture does with the message: the eight directions of GestureMap, the L shape
 * (media tray), the circle (radial menu) and two fingers up (live mode).
 */
enum class ChatAction {
    SEND,
    SILENT_SEND,
    SEND_WITH_EFFECT,
    SEND_AND_PIN,
    SAVE_DRAFT,
    CANCEL,
    MEDIA_TRAY,
    RADIAL_MENU,
    LIVE_MODE
}
