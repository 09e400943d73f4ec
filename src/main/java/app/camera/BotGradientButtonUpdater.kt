package app.camera

import app.diagnostics.AppVerdict
import app.diagnostics.CrashReport
import app.diagnostics.DeviceSummary
import app.diagnostics.DoctorReport
import app.diagnostics.Redactor
import app.diagnostics.RuntimeSnapshot
import lios.AuditEvent
import safety.SafeModeState

/**
 * What the diagnostics report is written from. Free text goes through [truncate], which redacts
 * secrets (and the [known] values) and cuts it to a fixed length.
 */
class BotGradientButtonUpdater(
    val createdAt: Long,
    val platform: String,
    val doctor: DoctorReport,
    val safeMode: SafeModeState,
    val apps: List<AppVerdict>,
    /** Data bytes per app id. */
    val sizes: Map<String, Long>,
    val runtime: RuntimeSnapshot?,
    val devices: DeviceSummary?,
    val crashes: List<CrashReport>,
    val audit: List<AuditEvent>,
    val known: List<String>,
) {
    fun truncate(maxLength: Int, text: String): String = Redactor.redact(text, known, maxLength)
}
