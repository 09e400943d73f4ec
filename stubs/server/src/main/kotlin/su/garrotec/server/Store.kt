// Stands in for the app's own server (none can be had): the state, kept in memory and written to files under the
// data folder (one JSON file per table, uploaded files under files/).
package su.garrotec.server

import java.io.File
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

/**
 * The server's state: named tables of JSON rows by id, each saved to `<data>/<name>.json` when a request that
 * changed it ends ([flush]). Every area (this part's and those added later) keeps its rows here; requests run one
 * at a time under the store's lock (see [Server.route]), so rows may be read and changed without further locking.
 */
class Store(val dir: File) {
    private val tables = ConcurrentHashMap<String, Table>()

    /** Where uploaded files are kept, one file per id ([Files] area). */
    val filesDir: File = File(dir, "files").apply { mkdirs() }

    init { dir.mkdirs() }

    fun table(name: String): Table = tables.computeIfAbsent(name) { Table(File(dir, "$name.json")) }

    /** Writes every table changed since the last flush. */
    fun flush() { tables.values.forEach { it.saveIfChanged() } }

    companion object {
        private val random = SecureRandom()

        /** A random id of [bytes] bytes, as lower-case hex. */
        fun newId(bytes: Int = 16): String = hex(ByteArray(bytes).also { random.nextBytes(it) })

        fun hex(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }

        fun sha256(text: String): String = hex(MessageDigest.getInstance("SHA-256").digest(text.toByteArray(Charsets.UTF_8)))

        fun now(): Long = System.currentTimeMillis() / 1000
    }
}

/** Rows by id. Change a row in place, then call [changed] (or use [put]/[remove], which do). */
class Table(private val file: File) {
    private val rows = LinkedHashMap<String, JSONObject>()
    @Volatile private var dirty = false

    init {
        if (file.isFile) {
            val saved = JSONObject(file.readText())
            for (key in saved.keys()) rows[key] = saved.getJSONObject(key)
        }
    }

    @Synchronized operator fun get(id: String): JSONObject? = rows[id]

    @Synchronized fun put(id: String, row: JSONObject): JSONObject { rows[id] = row; dirty = true; return row }

    @Synchronized fun remove(id: String): JSONObject? = rows.remove(id)?.also { dirty = true }

    /** The row [id], made empty first when there is none. */
    @Synchronized fun getOrPut(id: String): JSONObject = rows.getOrPut(id) { dirty = true; JSONObject() }

    @Synchronized fun values(): List<JSONObject> = rows.values.toList()

    @Synchronized fun ids(): List<String> = rows.keys.toList()

    fun changed() { dirty = true }

    @Synchronized fun saveIfChanged() {
        if (!dirty) return
        val out = JSONObject()
        rows.forEach { (k, v) -> out.put(k, v) }
        val tmp = File(file.path + ".tmp")
        tmp.writeText(out.toString())
        Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE)
        dirty = false
    }
}
