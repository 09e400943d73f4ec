package store

/** Запрос к Магазину. */
data class StoreQuery(val text: String, val category: String, val avoid: Set<String>)
