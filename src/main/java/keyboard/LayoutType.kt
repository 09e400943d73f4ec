package keyboard

// Key page the in-chat keyboard shows: the letters of one language, or one of the two symbol pages
enum class LayoutType {
    RU,
    EN,
    SYMBOLS,
    SYMBOLS_MORE,
}
