/*
 * Holds the contents of one package: its manifest, wasm module, publisher fingerprint, display
 * name, permission reasons and two file maps, one shared and one keyed by platform paths. The
 * alias getters return the same constructor values under other names, so `wasm`, `baseFiles` and
 * `files` read `moduleWasm`, `resources` and `platformBinaries` directly. `filesForPlatform`
 * starts from the shared map, adds entries found under platform/<name>/, then copies one layout
 * file to ui/screen.lui. The companion holds the required file-name sets and path patterns for
 * package entries.
 */
package lios

import java.util.GregorianCalendar

class BundleFiles(
    val manifest: LappManifest,
    val moduleWasm: ByteArray,
    val publisherFingerprint: String,
    val signedByGarrotec: Boolean,
    val programId: String,
    val resources: Map<String, ByteArray>,
    val packageFormat: Int,
    val displayName: String,
    val permissionReasons: Map<AppCapability, String>,
    val platformBinaries: Map<String, ByteArray>,
) {
    // Other names the package's readers use.
    val wasm: ByteArray get() = moduleWasm
    val trusted: Boolean get() = signedByGarrotec
    /** The publisher's key fingerprint. */
    val signature: String get() = publisherFingerprint
    val publisher: String get() = publisherFingerprint
    val baseFiles: Map<String, ByteArray> get() = resources
    val files: Map<String, ByteArray> get() = platformBinaries

    /** baseFiles плюс файлы текущей платформы из platform/<p>/: assets/ без префикса, ui/ и common/ как есть;
     * первый найденный .lui формата устройства кладётся под общим именем ui/screen.lui. */
    fun filesForPlatform(platform: String, form: BlockFilter): LinkedHashMap<String, ByteArray> {
        // Copying into a new map leaves `resources` untouched, and platform entries written later
        // replace shared files with the same name.
        val merged = LinkedHashMap(baseFiles)
        val prefix = "platform/$platform/"
        for ((path, bytes) in files) {
            if (!path.startsWith(prefix)) continue
            val rel = path.removePrefix(prefix)
            // Example for android: platform/android/assets/icon.png becomes icon.png,
            // platform/android/ui/main.lui stays ui/main.lui, and any other subfolder is skipped.
            val dest = when {
                rel.startsWith("assets/") -> rel.removePrefix("assets/")
                rel.startsWith("ui/") || rel.startsWith("common/") -> rel
                else -> continue
            }
            merged[dest] = bytes
        }
        // Fallback order is most specific form first, so a tablet takes ui/tablet.lui before
        // ui/mobile.lui.
        val order: List<String> = when (form) {
            BlockFilter.DESKTOP -> listOf("desktop", "common", "main")
            BlockFilter.TABLET -> listOf("tablet", "mobile", "common", "main")
            BlockFilter.PHONE -> listOf("mobile", "common", "main")
        }
        for (name in order) {
            // The lookup covers shared files too; if a phone bundle has only ui/common.lui and
            // ui/main.lui, common wins, and with no match no ui/screen.lui entry is added.
            val bytes = merged["ui/$name.lui"] ?: continue
            merged["ui/screen.lui"] = bytes
            break
        }
        return merged
    }

    companion object {
        val REQUIRED_FILES_JSON = setOf("manifest.json", "module.wasm", "publisher.pub", "signature.sig")
        val REQUIRED_FILES_TOML = setOf("manifest.toml", "permissions.toml", "hashes.json", "signature.bin")
        /**
         * Lowercase letters, digits, _ and - per segment plus a 1-8 character extension, so
         * assets/img/logo.png matches but assets/Logo.png does not.
         */
        val ASSET_PATH_PATTERN = Regex("^assets/[a-z0-9_-]+(/[a-z0-9_-]+)*\\.[a-z0-9]{1,8}$")
        val UI_PATH_PATTERN = Regex("^ui/[a-z0-9_-]+(/[a-z0-9_-]+)*\\.[a-z0-9]{1,8}$")
        val WASM_PATH_PATTERN = Regex("^(wasm/)?[a-z0-9_-]{1,32}\\.wasm$")
        val COMMON_PATH_PATTERN = Regex("^common/[a-z0-9_-]+(/[a-z0-9_-]+)*\\.(lui|json|txt|md|csv|png|jpg|jpeg|webp|ogg|mp3|wav)$")
        val PLATFORM_PATH_PATTERN = Regex("^platform/(android|desktop|libyraos)/(ui|assets|common)/[a-z0-9_-]+(/[a-z0-9_-]+)*\\.(lui|json|txt|md|csv|png|jpg|jpeg|webp|ogg|mp3|wav)$")
        val PLATFORMS = setOf("android", "desktop", "libyraos")
        private val EPOCH_2020 = GregorianCalendar(2020, 0, 1, 0, 0, 0).timeInMillis
    }
}
