package app.diagnostics.report

/**
 * Раздел отчёта: суммарный размер и число файлов, а также [protection] — как они защищены.
 */
data class Section(
    val id: String,
    val title: String,
    val detail: String,
    val bytes: Long,
    val files: Int,
    val protection: EncryptionMode
)
