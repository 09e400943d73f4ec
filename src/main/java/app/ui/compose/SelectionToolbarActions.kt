package app.ui.compose

import app.ui.TextLabel

/**
 * Lambda-2 of MessageFragmentDialog's singletons (SelectionToolbarLambdas.toolbarActions), before its
 * select-all icon. Guess: its text, the plainest hint of the dialog.
 */
object SelectionToolbarActions {
    @JvmField val content = TextLabel("Выделите нужную часть текста")
}
