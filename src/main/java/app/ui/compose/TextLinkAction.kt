package app.ui.compose

import androidx.compose.runtime.MutableState

/**
 * The link dialog's confirm action (ComposeContent kind 2, enabled only for a safe url): the
 * trimmed [link] goes to [target], the dialog closes ([open] false) and [attached] is set. What
 * the states hold beyond their types is a guess.
 */
class TextLinkAction(
    private val target: Any?,
    private val open: Any?,
    private val link: Any?,
    private val attached: Any?,
    private val kind: Int,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        (target as MutableState<Any?>).value = (link as MutableState<String>).value.trim()
        (open as MutableState<Boolean>).value = false
        (attached as MutableState<Boolean>).value = true
    }
}
