package app.emoji2

/**
 * Нормализация для поиска: нижний регистр, «ё» сводится к «е».
 */
fun normalizeYo(s: String): String = s.lowercase().replace('ё', 'е')
