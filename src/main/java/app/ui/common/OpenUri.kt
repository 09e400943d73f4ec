package app.ui.common

import androidx.compose.ui.platform.UriHandler

/**
 * Opens the Знак доверия rules from the trust request form («Прочитать правила»); [owner] is the
 * scope it was made in. A failing openUri (no app for the link) is swallowed.
 * Guessed: the rules' address; the form names the registry at corvane.example/trust.
 */
class OpenUri(private val owner: Any?, private val uriHandler: UriHandler) : () -> Unit {
    override fun invoke() {
        runCatching { uriHandler.openUri("https://corvane.example/trust/rules") }
    }
}
