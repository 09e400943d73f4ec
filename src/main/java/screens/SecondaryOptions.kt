package screens

import app.ui.compose.DocKind

/** The entries of the documents' kind tabs, by tab index (UiCallback case 19); a guess from DocModel's DocsTabs. */
object SecondaryOptions {
    val items: List<DocKind> = DocKind.entries
}
