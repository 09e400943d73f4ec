package app.background

/** What may wake an app's background task; [key] is the name used in the app manifest. */
enum class BackgroundTrigger(val key: String, val label: String) {
    MESSAGE("message", "message"),
    SYNC("sync", "sync"),
    LIVE_UPDATE("live_update", "live_update"),
}
