package app.diagnostics.report

/** Ключ: алиас и уровень, на котором он хранится. */
data class Key(val alias: String, val level: String)
