package app.ui.compose

/** The key item that stands for "no key". */
object NoKey : KeyItem
