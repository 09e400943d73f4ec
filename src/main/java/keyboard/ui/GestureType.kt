package keyboard.ui

// What one pointer on the in-chat keyboard is doing; a touch starts as TAP and is reclassified as it moves or is held
enum class GestureType {
    TAP,
    GLIDE,
    ALTERNATES,
    SPACE,
    SPACE_LANG,
    SPACE_MEDIA,
    BACKSPACE,
    BACKSPACE_WORDS,
    SHIFT,
    SEND,
    SEND_HOLD,
    VOICE,
    IGNORED,
}
