package app.ui.compose

/**
 * A bot program the user let ask the computer for something: its [title], its passport
 * [fingerprint], the [media] id it is packed as, and the granted [actions] ("save", "clipboard",
 * "open" or another tool code).
 */
data class BotAppGrant(
    val title: String,
    val fingerprint: String,
    val media: String,
    val actions: List<String>,
)
