package ui.chat.entrance

/**
 * Entrance animation of a message bubble. Each style plays for its own duration (see
 * EntranceAnimation); NONE shows the bubble at once.
 */
enum class EffectType {
    NONE,
    SPRING,
    POP,
    SLIDE_BOTTOM,
    PULSE,
    BOUNCE,
    SLIDE_RIGHT,
    FADE,
    SLIDE,
    SLIDE_LEFT,
    FADE_CENTER
}
