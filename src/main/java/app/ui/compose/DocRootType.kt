package app.ui.compose

/**
 * The root sections of the documents screen (docsRootItems, GarrotecDocumentScreens.kt:1138): the
 * section header reads "Избранное" for [FAVORITES], "Недавние" for [RECENT] and "Файлы" otherwise.
 * (Guess: only the ordinals 2 and 3 are known from the header piece; the first two are the plain
 * file and folder roots.)
 */
enum class DocRootType {
    FILES,
    FOLDERS,
    FAVORITES,
    RECENT,
}
