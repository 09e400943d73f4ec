package app.emoji2

/**
 * Нормализация для поиска: нижний регистр, «ё» сводится к «е».
 */
fun normalizeYo(s: String): String = s.lowercase().replace('ё', 'е')

/** The search normalization as the store search (ui.lios.ResultLambda) calls it. */
object TextNormalizer {
    fun normalizeYo(s: String): String = app.emoji2.normalizeYo(s)
}
