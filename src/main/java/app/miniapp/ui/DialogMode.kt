package app.miniapp.ui

/** The height a bot web app's dialog takes, as the app's requestViewport asks for it. */
enum class DialogMode {
    COMPACT,
    MEDIUM,
    EXPANDED,
    FULLSCREEN,
}
