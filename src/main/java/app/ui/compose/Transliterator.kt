/*
 * Lowercases text and maps each Cyrillic letter to a Latin spelling, so searches match across
 * alphabets. matchesQuery tries a plain substring match first and compares transliterated forms
 * only after that.
 */
package app.ui.compose

/**
 * Транслитерация кириллицы в латиницу и поиск с её учётом.
 */
object Transliterator {
    val CYR_TO_LAT = mapOf(
        'а' to "a", 'б' to "b", 'в' to "v", 'г' to "g", 'д' to "d", 'е' to "e",
        'ё' to "e", 'ж' to "zh", 'з' to "z", 'и' to "i", 'й' to "y", 'к' to "k",
        'л' to "l", 'м' to "m", 'н' to "n", 'о' to "o", 'п' to "p", 'р' to "r",
        'с' to "s", 'т' to "t", 'у' to "u", 'ф' to "f", 'х' to "h", 'ц' to "ts",
        'ч' to "ch", 'ш' to "sh", 'щ' to "sch", 'ъ' to "", 'ы' to "y", 'ь' to "",
        'э' to "e", 'ю' to "yu", 'я' to "ya"
    )

    /** Перевод в латиницу для поиска. */
    fun transliterate(text: String): String {
        val out = StringBuilder(text.length)
        // Unmapped characters pass through unchanged. Hard and soft signs map to nothing, so
        // "объект" becomes "obekt".
        for (c in text.lowercase()) out.append(CYR_TO_LAT[c] ?: c.toString())
        return out.toString()
    }

    /** Матч с транслитом и для `@`-префикса. */
    fun matchesQuery(text: String, query: String): Boolean {
        // A blank query, or one that is only "@", matches everything. The plain contains check is
        // case-sensitive, while the transliterated check lowercases both sides.
        val q = query.trim().removePrefix("@").trim()
        if (q.isEmpty() || text.contains(q)) return true
        val qLat = transliterate(q)
        // The non-empty check stops a query made only of hard or soft signs from matching every
        // text.
        if (qLat.isNotEmpty() && transliterate(text).contains(qLat)) return true
        return false
    }
}
