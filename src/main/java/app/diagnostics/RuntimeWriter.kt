/*
 * Writes a RuntimeSnapshot as JSON. Any selector other than 0, 1 or 2 writes the object and spawns
 * instances with those selectors for its cells, network and interrupted arrays.
 */
package app.diagnostics

import app.devicekeys.MultiLambda
import app.link.FloorFilter

/**
 * Writes one part of the runtime snapshot; [selector] picks the part:
 * 0 cells, 1 network, 2 interrupted, else the runtime object.
 */
class RuntimeWriter(
    val runtime: RuntimeSnapshot,
    val selector: Int
) : (JsonWriter) -> Unit {

    override fun invoke(writer: JsonWriter) {
        when (selector) {
            0 -> runtime.cells.forEach { writer.writeObject(MultiLambda(it, 12)::invoke) }
            // Entries are copied into a sorted map, so they come out in ascending key order.
            1 -> (runtime.network as Map<Comparable<Any>, Any?>).toSortedMap()
                .forEach { (app, usage) ->
                    writer.writeObject(FloorFilter(13, app, usage)::invoke)
                }
            // Interrupted values are likewise written in ascending order.
            2 -> (runtime.interrupted as List<Comparable<Any>>).sorted().forEach { writer.writeValue(it) }
            else -> {
                writer.field(runtime.updatedAt, "updated_at")
                writer.field(runtime.lios, "lios")
                writer.array("cells", RuntimeWriter(runtime, 0))
                writer.array("network", RuntimeWriter(runtime, 1))
                writer.array("interrupted", RuntimeWriter(runtime, 2))
            }
        }
    }
}
