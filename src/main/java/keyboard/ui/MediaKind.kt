package keyboard.ui

// Quick media actions of the in-chat keyboard; the order is the one the chat's action handler branches on
enum class MediaKind {
    MEDIA_PANEL,
    GALLERY,
    VIDEO,
    FILE,
    MUSIC,
    VOICE,
    CAMERA,
}
