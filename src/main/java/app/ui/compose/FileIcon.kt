package app.ui.compose

/** What kind of file a document is, for its tile icon and the media tabs (FileHelper.kindOf, FileHelper.matchesTab). */
enum class FileIcon {
    PHOTO,
    VIDEO,
    OTHER,
}
