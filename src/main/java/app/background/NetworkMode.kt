package app.background

/** The network a background task may use; [key] is the manifest's `[background] network` value. */
enum class NetworkMode(val key: String) {
    NONE("none"),
    SESSION("session"),
    INTERNET("internet"),
}
