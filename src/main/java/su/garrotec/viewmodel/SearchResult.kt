package su.garrotec.viewmodel

/** Результат поиска: найденное сообщение с привязкой к чату. */
data class SearchResult(
    val message: Message,
    val chatName: String,
    val chatPk: String
)
