package screens

import app.ui.compose.ItemRegistry

/** The entries of the documents' media tabs, by tab index (UiCallback case 18, docsFolderItems' DocsTabs). */
object PrimaryOptions {
    val items: List<ItemRegistry> = ItemRegistry.entries
}
