package app.miniapp.ui

import java.io.File

/** Caller-supplied session info for the web app WebView. */
data class BotWebAppSession(
    val botPk: String,
    val title: String,
    val username: String,
    val url: String,
    /** When set, the web app is served from this local directory. */
    val bundleDir: java.io.File? = null,
    val bundleMedia: String = "",
    val fullscreen: Boolean = false
)
