/*
 * Serves cached media entries per app at three levels: nothing for EPHEMERAL, an in-memory map for
 * SESSION, and .bin files on disk for PERSISTENT. TaskRunner kind 0 clears an app's files and its
 * sessions entry, taking the same lock on sessions that listEntries takes.
 */
package lios

import app.attachment.AesFileCipher.FileBytesReader
import app.link.NamedThreadFactory
import java.util.concurrent.Executors

/**
 * Кэш медиа по уровню доступа: NONE — пусто, SESSION — в памяти по appId,
 * FILES — файлы .bin в no_backup (encrypted_media_cache_v2/lios_data/<appId>).
 */
internal class MediaCache(val context: android.content.Context) {

    val sessions = HashMap<String, Map<String, ByteArray>>()
    val executor = Executors.newSingleThreadExecutor(NamedThreadFactory(2))

    /**
     * Creates the directory on every call, including calls that only read.
     */
    fun dirFor(appId: String): java.io.File =
        java.io.File(java.io.File(context.noBackupFilesDir, "encrypted_media_cache_v2"), "lios_data/$appId").apply { mkdirs() }

    /**
     * Each name maps to the first 40 hex characters of its SHA-256, so file names have a fixed
     * length; the real name is kept inside the file.
     */
    fun fileFor(appId: String, name: String): java.io.File =
        java.io.File(dirFor(appId), LappVerifier.toHex(LappVerifier.sha256(name.encodeToByteArray())).take(40) + ".bin")

    fun listEntries(appId: String, type: PermissionLevel): Map<String, ByteArray> = when (type) {
        PermissionLevel.EPHEMERAL -> emptyMap()
        // Returns a copy made under the lock, so later changes to the map don't show in the
        // result.
        PermissionLevel.SESSION -> synchronized(sessions) { HashMap(sessions[appId].orEmpty()) }
        PermissionLevel.PERSISTENT -> (dirFor(appId).listFiles { f -> f.name.endsWith(".bin") } ?: emptyArray())
            .mapNotNull { file ->
                // Формат файла: 2 байта длины имени (big-endian), имя в UTF-8, затем данные.
                val blob = FileBytesReader.readBytesLimited(file, 16778240L) ?: return@mapNotNull null
                // Files that are too short to hold the length field or the full name are skipped,
                // and so are files where the read returns null.
                if (blob.size < 2) return@mapNotNull null
                // Example: leading bytes 0x01 0x02 give a name length of 258.
                val nameLen = ((blob[0].toInt() and 0xFF) shl 8) or (blob[1].toInt() and 0xFF)
                if (blob.size < 2 + nameLen) return@mapNotNull null
                val name = blob.decodeToString(2, 2 + nameLen)
                val resolved = FileStore.parse("data/" + name)
                // A name that does not resolve into the DATA area drops the file; if two files
                // carry the same name, the later one wins in toMap.
                if (resolved?.first != StorageArea.DATA) return@mapNotNull null
                name to blob.copyOfRange(2 + nameLen, blob.size)
            }.toMap()
    }

}
