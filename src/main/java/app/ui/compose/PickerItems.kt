package app.ui.compose

/** An audio file of the file picker, by its path. */
data class AudioItem(val filePath: String)

/** A document of the file picker, by its path. */
data class DocItem(val filePath: String)
