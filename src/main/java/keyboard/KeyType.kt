package keyboard

// What a key of the in-chat keyboard does: type its character, or one of the special keys
enum class KeyType {
    CHAR,
    SHIFT,
    BACKSPACE,
    LETTERS,
    SYMBOLS,
    SYMBOLS_MORE,
    EMOJI,
    SPACE,
    SEND,
}
