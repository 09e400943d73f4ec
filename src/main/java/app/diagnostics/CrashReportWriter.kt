/*
 * Streams one CrashReport into a JsonWriter as an object, passing kind, message and each frame
 * through context.truncate with limits 120, 160 and 200. The selector 0 branch builds a second
 * instance with selector 1 to fill the frames array.
 */
package app.diagnostics

import app.camera.BotGradientButtonUpdater

/** Writes one crash report; [selector] 0 writes the report object, else its frames. */
class CrashReportWriter(
    val crash: CrashReport,
    val context: BotGradientButtonUpdater,
    val selector: Int
) : (JsonWriter) -> Unit {
    override fun invoke(writer: JsonWriter) {
        when (selector) {
            0 -> {
                writer.field(crash.at, "at")
                writer.field(crash.appId, "app")
                writer.field(crash.component, "component")
                writer.field(
                    context.truncate(120, crash.kind),
                    "kind"
                )
                writer.field(
                    context.truncate(160, crash.message),
                    "message"
                )
                // This instance has the same crash and context but selector 1, so it emits each
                // frame as a bare value.
                writer.array("frames", CrashReportWriter(crash, context, 1))
                writer.field(crash.lios, "lios")
            }
            else -> crash.frames.forEach {
                writer.writeValue(
                    context.truncate(200, it)
                )
            }
        }
    }
}
