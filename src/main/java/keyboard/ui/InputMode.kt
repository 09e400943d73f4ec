package keyboard.ui

// What the in-chat keyboard shows below its top strip: the keys, or one of the panels the strip opens
enum class InputMode {
    KEYS,
    GUIDE,
    FORMAT,
    CLIPBOARD,
    TOOLS,
    MEDIA,
}
