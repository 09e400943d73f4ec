package store

/** Запрос к Магазину. */
data class StoreQuery(val text: String, val category: String, val avoid: Set<String>)

/**
 * The catalog [entries] that [query] finds: of its category (when one is set), none that needs a
 * permission of an avoided group ([PermissionSummary.categories]), and, with text, every word of
 * it matched by the store search scorer (ResultLambda kind 6: name, id, category,
 * description), best score first; ties keep the catalog's order.
 */
fun searchCatalog(entries: List<StoreEntry>, query: StoreQuery): List<StoreEntry> {
    val words = query.text.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }.map { app.emoji2.normalizeYo(it) }
    val avoided = PermissionSummary.categories.filter { it.first in query.avoid }.flatMap { it.second }.map { it.id }.toSet()
    val score = ui.lios.ResultLambda(words, 6)
    return entries
        .filter { entry -> (query.category.isEmpty() || entry.category == query.category) && entry.permissions.none { it in avoided } }
        .mapNotNull { score(it) as Pair<*, *>? }
        .sortedByDescending { it.second as Int }
        .map { it.first as StoreEntry }
}
