package app.ui.compose

import androidx.compose.runtime.Composer

/** docsSearchBar (DocumentsGlass.kt), called with an explicit composer by the compiled-style grid items. */
fun docsSearchBar(query: String, model: (String) -> Unit, hint: String, composer: Composer, changed: Int) {
    composer.emit { docsSearchBar(query, model, hint) }
}
