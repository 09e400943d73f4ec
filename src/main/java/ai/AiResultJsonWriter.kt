package ai

import app.diagnostics.JsonWriter

class AiResultJsonWriter(val result: AiCellAnswer, val kind: Int) : (JsonWriter) -> Unit {
    // kind 0 writes the result object, any other kind writes the used objects as an array
    override fun invoke(writer: JsonWriter) {
        // Kind 0 nests a kind 1 writer for the objects array, so one instance tree writes the full
        // result.
        when (kind) {
            0 -> {
                writer.field(result.text,"text")
                // Provider is written as a fixed string, not result.provider.
                writer.field("local-text", "provider")
                writer.array("objects", AiResultJsonWriter(result, 1))
                writer.field(result.elapsedMs, "ms")
            }
            else -> for (name in result.objectsUsed) {
                // Names are written in list order; an empty list gives an empty array.
                writer.writeValue(name)
            }
        }
    }
}
