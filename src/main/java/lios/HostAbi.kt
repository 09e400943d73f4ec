package lios

import com.dylibso.chicory.wasm.types.ValType

/** The host side of the sandbox ABI: the functions a module may import and their signatures. */
object HostAbi {
    /** The import module the host functions are provided under. */
    const val MODULE = "env"

    private val i32 = ValType.I32
    private val i64 = ValType.I64

    /** Host function name to its (params, results). */
    val signatures: Map<String, Pair<List<ValType>, List<ValType>>> = mapOf(
        "log" to (listOf(i32, i32) to emptyList()),
        "slot" to (listOf(i32, i32, i32, i32) to emptyList()),
        "ui" to (listOf(i32, i32) to emptyList()),
        "store_get" to (listOf(i32, i32, i32, i32) to listOf(i32)),
        "store_put" to (listOf(i32, i32, i32, i32) to listOf(i32)),
        "request" to (listOf(i32, i32, i32, i32) to listOf(i32)),
        "asset_size" to (listOf(i32, i32) to listOf(i32)),
        "asset_get" to (listOf(i32, i32, i32, i32) to listOf(i32)),
        "fs_size" to (listOf(i32, i32) to listOf(i32)),
        "fs_read" to (listOf(i32, i32, i32, i32) to listOf(i32)),
        "fs_write" to (listOf(i32, i32, i32, i32) to listOf(i32)),
        "fs_delete" to (listOf(i32, i32) to listOf(i32)),
        "fs_list" to (listOf(i32, i32, i32, i32) to listOf(i32)),
        "timer" to (listOf(i32) to emptyList()),
        "net_send" to (listOf(i32, i32) to listOf(i32)),
        "net_post" to (listOf(i32, i32) to listOf(i32)),
        "state_put" to (listOf(i32, i32) to listOf(i32)),
        "state_get" to (listOf(i32, i32) to listOf(i32)),
        "res_usage" to (listOf(i32, i32) to listOf(i32)),
        "live_add" to (listOf(i32, i32) to listOf(i32)),
        "live_remove" to (listOf(i32, i32) to listOf(i32)),
        "live_clear" to (emptyList<ValType>() to listOf(i32)),
        "live_get" to (listOf(i32, i32) to listOf(i32)),
        "doc_edit" to (listOf(i32, i32) to listOf(i32)),
        "doc_get" to (listOf(i32, i32) to listOf(i32)),
        "presence_set" to (listOf(i32, i32) to listOf(i32)),
        "live_peers" to (listOf(i32, i32) to listOf(i32)),
        "live_room" to (listOf(i32, i32) to listOf(i32)),
        "live_admin" to (listOf(i32, i32) to listOf(i32)),
        "now_ms" to (emptyList<ValType>() to listOf(i64)),
    )

    /** Exports the host calls into: the allocator for strings it passes in, and the event entry. */
    val requiredExports = listOf("alloc", "on_event")

    /** A `{{slot}}` placeholder in the UI template that the "ui" call fills from the slots. */
    val slotPattern = Regex("\\{\\{([A-Za-z0-9_.-]{1,32})\\}\\}")
}
