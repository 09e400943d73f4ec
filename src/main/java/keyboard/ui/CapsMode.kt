package keyboard.ui

// Shift state of the in-chat keyboard: off, for the next letter only, or locked (double tap on shift)
enum class CapsMode {
    OFF,
    ONCE,
    LOCK,
}
