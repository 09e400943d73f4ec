package lios

import dispatch.Dispatcher
import app.util.PathParser
import java.util.HashMap
import java.util.LinkedHashMap

class FileStore(
    /** App bundle files. */
    val app: LinkedHashMap<String, ByteArray>,
    data: HashMap<String, ByteArray>,
    val dataQuotaBytes: Long,
    val dataQuotaTotal: Long,
    private val listener: Dispatcher,
    private val otherUsed: UsageSource,
    private val dataQuotaEntries: Int,
) {
    /** Working copy of the app's data files. */
    val dataFiles = HashMap<String, ByteArray>(data)
    /**
     * Cache and log areas start empty each session and are not built from the constructor data.
     */
    private val cacheFiles = HashMap<String, ByteArray>()
    // Ordered: keeps insertion order of log entries.
    private val logFiles = LinkedHashMap<String, ByteArray>()

    /**
     * APP returns the bundle map itself, so writes through it change the caller's map; DATA
     * returns the working copy.
     */
    fun section(area: StorageArea): MutableMap<String, ByteArray> = when (area) {
        StorageArea.APP -> app
        StorageArea.DATA -> dataFiles
        StorageArea.CACHE -> cacheFiles
        StorageArea.LOG -> logFiles
    }

    /** Total size of the data files, bytes. */
    fun dataBytes(): Long = dataFiles.values.sumOf { it.size.toLong() }

    /** Total size of the cache files, bytes. */
    fun cacheBytes(): Long = cacheFiles.values.sumOf { it.size.toLong() }

    /** Resolves a path to its area and id; null when the path doesn't parse. */
    operator fun get(path: String): ByteArray? = PathParser.parse(path)?.let { (area, id) -> section(area)[id] }

    companion object {
        /** Cyrillic-to-Latin transliteration table. */
        val translit = "абвгдеёжзийклмнопрстуфхцчшщъыьэюя".toList().zip(
            listOf(
                "a", "b", "v", "g", "d", "e", "e", "zh", "z", "i", "y", "k", "l",
                "m", "n", "o", "p", "r", "s", "t", "u", "f", "h", "ts", "ch", "sh", "sch", "", "y", "", "e", "yu", "ya",
            )
        ).toMap()

        /**
         * Names are 1 to 64 characters and may not start with a dot or hyphen.
         */
        val namePattern = Regex("^[A-Za-z0-9_][A-Za-z0-9_.-]{0,63}$")
    }
}
