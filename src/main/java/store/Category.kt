package store

/**
 * A store category. The catalog's full category list is not in this source tree; only OTHER, which
 * its readers name, is known.
 */
enum class Category(val id: String, val label: String) {
    OTHER("other", "Другое"),
    ;

    /** The chip caption of the category. */
    val title: String get() = label

    /** The value a category filter holds for this category: its id, as store entries name their category. */
    val key: String get() = id

    companion object {
        /** Every category, in chip order. */
        val all: List<Category> get() = entries

        fun find(id: String): Category? = entries.firstOrNull { it.id == id }

        /** The category with [id], as the store search reads it; null when unknown. */
        fun fromId(id: String): Category? = find(id)
    }
}
