package ui.chat

/** Which media a replied-to message carries, as its reply thumbnail shows it. */
enum class MediaKind {
    NONE,
    PHOTO,
    VIDEO,
}
