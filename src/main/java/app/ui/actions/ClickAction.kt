package app.ui.actions

/** A semantics click action: runs [action] and reports the click handled; [kind] names the call site. */
class ClickAction(val kind: Int, private val action: () -> Unit) : () -> Boolean {
    override fun invoke(): Boolean {
        action()
        return true
    }
}
