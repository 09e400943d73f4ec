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
    LIVE_MODE;

    /** The action's icon, as the gesture legend and the radial menu show it. */
    val label: String
        get() = when (this) {
            SEND -> "➤"
            SILENT_SEND -> "🔕"
            SEND_WITH_EFFECT -> "✨"
            SEND_AND_PIN -> "📌"
            SAVE_DRAFT -> "📝"
            CANCEL -> "✕"
            MEDIA_TRAY -> "🖼"
            RADIAL_MENU -> "◯"
            LIVE_MODE -> "⬡"
        }

    /** The action's name in the gesture hints ("Отпустите — «title»"). */
    val title: String
        get() = when (this) {
            SEND -> "Отправить"
            SILENT_SEND -> "Без звука"
            SEND_WITH_EFFECT -> "Эффект"
            SEND_AND_PIN -> "Закрепить"
            SAVE_DRAFT -> "Черновик"
            CANCEL -> "Отмена"
            MEDIA_TRAY -> "Медиа"
            RADIAL_MENU -> "Меню"
            LIVE_MODE -> "Приложения"
        }
}
