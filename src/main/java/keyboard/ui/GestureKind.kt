package keyboard.ui

// A gesture of the whole keyboard (several fingers, or a swipe off a key) and the hint shown while it is made
enum class GestureKind {
    NONE,
    HIDE,
    MEDIA,
    PINCH,
    VOICE,
    CLIPBOARD,
    LANGUAGE,
    SLASHES,
}
