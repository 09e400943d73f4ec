package store

/**
 * A store category. The catalog's full category list is not in this source tree; only OTHER, which
 * its readers name, is known.
 */
enum class Category(val id: String, val label: String) {
    OTHER("other", "Другое"),
    ;

    companion object {
        fun find(id: String): Category? = entries.firstOrNull { it.id == id }
    }
}
