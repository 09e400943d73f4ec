package keyboard

// Shape recognised in a finished glide path: none (the path spells a word), an "L" or a circle
enum class PathShape {
    NONE,
    L,
    CIRCLE,
}
