/*
 * Holds one shared TextLabel, built once, for the fragment-selection dialog's title.
 */
package app.ui.compose

import app.ui.TextLabel

/** MessageFragmentDialog's title (SelectionToolbarLambdas.toolbarContent, lambda-1). */
object SelectionToolbarContent {
    @JvmField val content = TextLabel("Выделите фрагмент")
}
