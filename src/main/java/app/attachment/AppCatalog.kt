/*
 * Maps known package names to short labels and parses free text into a package-to-label map,
 * keeping only names that pass a dotted identifier check.
 */
package app.attachment

/** Известные удалённые инструменты и разбор списков пакетов. */
object AppCatalog {
    /**
     * Accepts two or more dot-separated segments, each starting with a letter; for example
     * com.example passes, but example or com.1x do not.
     */
    private val packagePattern = Regex("^[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z][A-Za-z0-9_]*)+$")

    /** Короткие пользовательские названия для известных удалённых инструментов. */
    val knownAppLabels: Map<String, String> = mapOf(
        "com.anydesk.anydeskandroid" to "AnyDesk",
        "com.teamviewer.quicksupport.market" to "TeamViewer QuickSupport",
        "com.teamviewer.host.market" to "TeamViewer Host",
        "com.carriez.flutter_hbb" to "RustDesk",
        "com.sand.airdroid" to "AirDroid",
        "com.sand.airdroidkidp" to "AirDroid Kids",
        "com.logmein.rescuemobile" to "LogMeIn Rescue",
    )

    fun kindLabels(kinds: Set<ChannelType>): List<String> = kinds.map { it.label }

    /** Разбирает строки вида `название: пакет1, пакет2`; для пакета остаётся первое найденное название. */
    fun parsePackageLabels(text: String): MutableMap<String, String> {
        val result = mutableMapOf<String, String>()
        for (rawLine in text.lineSequence().map { it.trim() }.filter { it.isNotEmpty() }) {
            // Lines with no colon, or with a colon as the first character, are skipped, since
            // index 0 fails the check.
            val separator = rawLine.indexOf(':').takeIf { it > 0 } ?: continue
            val label = rawLine.substring(0, separator).trim()
            // Blank or malformed entries after the colon are dropped silently.
            rawLine.substring(separator + 1).split(',').map { it.trim() }
                .filter { packagePattern.matches(it) }
                .forEach { result.putIfAbsent(it, label) }
        }
        return result
    }
}
