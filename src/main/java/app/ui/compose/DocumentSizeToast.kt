/*
 * Joins a fixed prefix, the document's title, its short name in parentheses and a fixed 400 MB
 * note into one string, then shows it as a toast through the view model.
 */
package app.ui.compose

import su.garrotec.viewmodel.GarrotecViewModel
import app.ui.compose.DocVisualInfo as DocVisual

class DocumentSizeToast(
    private val viewModel: GarrotecViewModel,
    private val document: DocVisual,
) {
    fun run() {
        val string2 = listOf(
            "Документ: ", document.title, " (", document.shortName
            , ") · до 400 MB",
        ).joinToString("")
        viewModel.setToast(string2)
    }
}
