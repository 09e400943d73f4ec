package app.ui.compose

/** What the documents' media tabs show at their end (DocsTabContent): the number of files of the tab. A guess. */
class DocsTabData(val count: Int)
