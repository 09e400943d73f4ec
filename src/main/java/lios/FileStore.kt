package lios

import java.util.HashMap
import java.util.LinkedHashMap

class FileStore(
    /** App bundle files. */
    val app: LinkedHashMap<String, ByteArray>,
    data: HashMap<String, ByteArray>,
    val dataQuotaBytes: Long,
    val dataQuotaTotal: Long,
    private val listener: () -> Unit,
    private val otherUsed: () -> Long,
    private val dataQuotaEntries: Int,
) {
    /** Working copy of the app's data files. */
    val dataFiles = HashMap<String, ByteArray>(data)
    /**
     * Cache and log areas start empty each session and are not built from the constructor data.
     */
    val cacheFiles = HashMap<String, ByteArray>()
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

    /** Bytes the app's other open sessions use, counted against the same quota. */
    fun sharedUsage(): Long = otherUsed()

    /** Bytes this session's data files use. */
    fun usage(): Long = dataBytes()

    /** The most data and cache files the app may hold together. */
    val maxEntries: Int get() = dataQuotaEntries

    /** Total size of the cache files, bytes. */
    fun cacheBytes(): Long = cacheFiles.values.sumOf { it.size.toLong() }

    /** Resolves a path to its area and id; null when the path doesn't parse. */
    operator fun get(path: String): ByteArray? = parse(path)?.let { (area, id) -> section(area)[id] }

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

        /**
         * Splits "data/notes/a.txt" into its area and the name within it ("notes/a.txt"); null when
         * no area matches or a part of the name does not fit [namePattern].
         */
        fun parse(path: String): Pair<StorageArea, String>? {
            val area = StorageArea.sections.firstOrNull { path.startsWith(it.prefix) } ?: return null
            val name = path.removePrefix(area.prefix)
            if (name.split('/').any { !namePattern.matches(it) }) return null
            return area to name
        }
    }
}
