/*
 * Assembles the diagnostics report as JSON from the state held in context. Selector 0 writes the
 * top-level fields. It hands each nested array or object to a fresh ReportWriter with a selector
 * from 1 to 5, or to RuntimeWriter, FloorFilter or CrashReportWriter, which write those parts in
 * turn.
 */
package app.diagnostics

import app.camera.BotGradientButtonUpdater
import app.link.FloorFilter
import app.sorting.RankingComparator

/**
 * Writes one part of the diagnostics report; [selector] picks the part:
 * 0 the report object, 1 doctor, 2 safe mode, 3 apps, 4 crashes, else audit.
 */
class ReportWriter(val context: BotGradientButtonUpdater, val selector: Int) :
    (JsonWriter) -> Unit {
    override fun invoke(writer: JsonWriter) {
        when (selector) {
            0 -> {
                writer.field("examplecorp-lios-diagnostics/1", "report")
                writer.field(context.createdAt, "created_at")
                writer.field("3.0", "lios")
                writer.field(
                    context.truncate(80, context.platform),
                    "platform"
                )
                // The top-level status is the wire form of the doctor's overall status.
                writer.field(context.doctor.overallStatus().wire, "status")
                writer.array("doctor", ReportWriter(context, 1))
                writer.objectField("safe_mode", ReportWriter(context, 2))
                writer.array("apps", ReportWriter(context, 3))
                val runtime = context.runtime
                // A missing runtime or device set is still written, as a field with a null value,
                // so the key appears either way.
                if (runtime == null) {
                    writer.field(null, "runtime")
                } else {
                    // Selector 3 falls into RuntimeWriter's else branch, which writes the runtime
                    // object.
                    writer.objectField("runtime", RuntimeWriter(runtime, 3))
                }
                val devices = context.devices
                if (devices == null) {
                    writer.field(null, "devices")
                } else {
                    writer.objectField("devices", FloorFilter(10, devices, context)::invoke)
                }
                writer.array("crashes", ReportWriter(context, 4))
                writer.array("audit", ReportWriter(context, 5))
            }
            1 -> context.doctor.results.forEach { writer.writeObject(FloorFilter(12, it, context)::invoke) }
            2 -> {
                writer.field(context.safeMode.enabled, "enabled")
                writer.field(context.safeMode.entered, "since")
                writer.field(
                    context.truncate(160, context.safeMode.reason),
                    "reason"
                )
            }
            // sortedWith returns a sorted copy, so context.apps keeps its own order.
            3 -> context.apps
                .sortedWith(RankingComparator(23))
                .forEach { writer.writeObject(FloorFilter(9, it, context)::invoke) }
            // Only the first 20 crashes and the first 100 audit entries are written, in context
            // order; an empty list puts nothing into the array.
            4 -> context.crashes.take(20)
                .forEach { writer.writeObject(CrashReportWriter(it, context, 0)) }
            else -> context.audit.take(100)
                .forEach { writer.writeObject(FloorFilter(11, it, context)::invoke) }
        }
    }
}
