package app.prefs

/**
 * Сохранённое значение настройки по ключу.
 */
data class Preference(
    val key: String,
    val value: Long?,
)
