package app.channelpost

/** The kind of a formatting span in a channel post; [tag] is its value ("t") in the post's meta. */
enum class FileKind(val tag: String) {
    BOLD("bold"),
    ITALIC("italic"),
    MONO("mono"),
    QUOTE("quote"),
    LINK("link"),
}
