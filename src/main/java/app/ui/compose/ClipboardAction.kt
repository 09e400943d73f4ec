package app.ui.compose

import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString

/**
 * The copy buttons of MessageFragmentDialog: [mode] 0 copies the selected [text], 1 copies it as a
 * quote ("> " before each line; a guess from the quote icon's «Копировать цитату» and the app's
 * reply quotes, MessageTextFormatter); then [onDone] closes the dialog.
 */
class ClipboardAction(
    private val clipboard: ClipboardManager,
    private val text: String,
    private val onDone: () -> Unit,
    private val mode: Int,
) : () -> Unit {
    override fun invoke() {
        val copied = if (mode == 1) text.lines().joinToString("\n") { "> $it" } else text
        clipboard.setText(AnnotatedString(copied))
        onDone()
    }
}
