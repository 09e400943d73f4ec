package app.diagnostics.report

/** Полный отчёт по данным приложения. */
data class Report(
    val sections: ArrayList<Section>,
    val findings: ArrayList<Finding>,
    val keys: List<Key>,
    val deviceFreeBytes: Long,
    val deviceTotalBytes: Long
)
