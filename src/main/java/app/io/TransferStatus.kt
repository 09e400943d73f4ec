package app.io

/** The phase of a document transfer, with the [label] its status line shows. */
enum class TransferStatus(val label: String) {
    ENCRYPT("Шифрование"),
    DOWNLOAD("Загрузка"),
    DECRYPT("Расшифровка"),
    DELIVER("Доставка"),
}
