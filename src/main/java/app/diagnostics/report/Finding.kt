package app.diagnostics.report

/** Результат проверки на этом устройстве; [serious] — требует внимания. */
data class Finding(val title: String, val detail: String, val serious: Boolean)
