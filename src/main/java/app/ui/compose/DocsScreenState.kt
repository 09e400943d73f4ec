package app.ui.compose

/** What the documents' media tabs call with the chosen tab (UiCallback case 18 hands it ItemRegistry's entry). */
typealias DocsScreenState = (ItemRegistry) -> Unit
