package store

/** Запрос к Магазину. */
data class StoreQuery(val text: String, val category: String, val avoid: Set<String>)

/**
 * The catalog [entries] that [query] finds: its text in the name, description or publisher (any
 * case), of its category (when one is set), and none that needs a permission of an avoided group
 * ([PermissionSummary.categories]). With text, names that start with it come first.
 */
fun searchCatalog(entries: List<StoreEntry>, query: StoreQuery): List<StoreEntry> {
    val text = query.text.trim().lowercase()
    val avoided = PermissionSummary.categories.filter { it.first in query.avoid }.flatMap { it.second }.map { it.id }.toSet()
    val found = entries.filter { entry ->
        (query.category.isEmpty() || entry.category == query.category) &&
            entry.permissions.none { it in avoided } &&
            (text.isEmpty() || listOf(entry.name, entry.description, entry.publisher).any { it.lowercase().contains(text) })
    }
    return if (text.isEmpty()) found else found.sortedBy { if (it.name.lowercase().startsWith(text)) 0 else 1 }
}
