package app.ui.compose

/** The tabs of the documents' media view: what kind of file each shows (FileHelper.matchesTab), with its label. */
enum class ItemRegistry(val label: String) {
    ALL("Все"),
    PHOTO("Фото"),
    VIDEO("Видео"),
    FILE("Файлы"),
}
