package app.ui.compose

/** The filters of the documents list (FileHelper.filterAndSort), with the label each filter chip shows. */
enum class DocumentFilter(val label: String) {
    ALL("Все"),
    LAST_WEEK("За неделю"),
    ENCRYPTED("Зашифрованные"),
}
