package app.attachment

import android.app.Application
import java.io.File
import java.security.MessageDigest
import org.json.JSONObject

/**
 * Зашифрованное локальное хранилище json-пейлоадов архивов чатов, по файлу на
 * собеседника. Файл: `cacheDir/{accountHash}-{peerHash}.lca`, где оба хеша
 * считаются через [accountHash]. Чтение и запись файлов идут через [AesFileCipher].
 *
 * ФОРМАТ ПЕЙЛОАДА (json): при чтении проверяются `version == 1`,
 * `account_tag == accountHash` владельца и непустой `peer_pk`.
 *
 * ИНИЦИАЛИЗАЦИЯ: `context.noBackupFilesDir/encrypted_media_cache_v2/chat_archive_v1`.
 */
class ArchiveStore(context: Application) {

    /** Корень кэша архивов: noBackup/encrypted_media_cache_v2/chat_archive_v1. */
    val cacheDir: File = File(
        java.io.File(context.noBackupFilesDir, "encrypted_media_cache_v2"),
        "chat_archive_v1",
    ).apply { mkdirs() }

    /**
     * Загрузить расшифрованные пейлоады архивов для [accountPk].
     * Возвращает `peerPk → json-string пейлоад архива`.
     *
     * Кэш-файлы с чужим `accountHash` в имени не читаются. Файл, который не
     * прочитался, или пейлоад с неверной версией, чужим `account_tag` либо
     * пустым `peer_pk` пропускается, остальные файлы читаются дальше.
     */
    @Synchronized
    fun loadPayloads(accountPk: String): Map<String, String> {
        // The same hash names the file prefix and must equal account_tag inside the payload, so a
        // file renamed under another account still fails the tag check.
        val accountHash = accountHash(accountPk)
        val prefix = "$accountHash-"
        return buildMap {
            // listFiles returns null when the directory is unreadable or missing; the result is
            // then an empty map, not an error.
            val files = cacheDir.listFiles()
            if (files != null) {
                val matching = files.filter { f ->
                    f.isFile && f.name.startsWith(prefix) && f.name.endsWith(".lca")
                }
                for (file in matching) {
                    // не больше 64 МиБ на файл
                    val bytes = AesFileCipher.readFile(file, 67_108_864L) ?: continue
                    val json = bytes.toString(Charsets.UTF_8)
                    try {
                        val root = JSONObject(json)
                        require(root.optInt("version") == 1)
                        require(root.optString("account_tag") == accountHash)
                        // peer_pk is taken from the payload, not the file name, because the name
                        // holds only a one-way hash of it.
                        val peerPk = root.optString("peer_pk").trim()
                        require(peerPk.isNotEmpty())
                        // Two files carrying the same peer_pk keep the later one in listing order,
                        // which the file system does not fix.
                        put(peerPk, json)
                    } catch (e: Throwable) {
                        // битый или чужой пейлоад: пропускаем
                    }
                }
            }
        }
    }

    /**
     * Сохранить пейлоады [payloads] (`peerPk → json-string пейлоад архива`) для
     * [accountPk]. Файлы аккаунта, которых нет среди записанных, удаляются.
     * Возвращает false при пустом [accountPk], пустом ключе или значении либо
     * неудачной записи файла; уже записанные файлы при этом остаются.
     */
    @Synchronized
    fun storePayloads(accountPk: String, payloads: LinkedHashMap<String, String>): Boolean {
        // Checked before hashing so a blank account never gets a prefix whose cleanup could delete
        // other files.
        if (accountPk.isBlank()) {
            return false
        }
        val accountHash = accountHash(accountPk)
        val written = LinkedHashSet<String>()
        for ((peerPk, payload) in payloads) {
            // Returning here leaves earlier files written and skips the cleanup below, so old
            // files of this account survive.
            if (peerPk.isBlank() || payload.isBlank()) {
                return false
            }
            // The peer key is hashed the same way as the account, giving a fixed 24-hex-character
            // name part for any key length.
            val file = File(cacheDir, "$accountHash-${accountHash(peerPk)}.lca")
            // не больше 64 МиБ на файл
            if (!AesFileCipher.writeFile(file, payload.toByteArray(Charsets.UTF_8), 67_108_864L)) {
                return false
            }
            written.add(file.name)
        }
        // Подчистить старые файлы этого аккаунта, которых больше нет в записанном наборе.
        val prefix = "$accountHash-"
        // Runs only after every write succeeded, so a failed store never deletes the previous set.
        cacheDir.listFiles()
            ?.filter { f -> f.isFile && f.name.startsWith(prefix) && f.name.endsWith(".lca") }
            ?.filter { it.name !in written }
            ?.forEach { it.delete() }
        return true
    }

    companion object {
        /**
         * hex(SHA-256(pk_utf8)) первых 12 байт. Префикс аккаунта в имени `.lca`
         * и значение `account_tag` в пейлоаде.
         */
        fun accountHash(pk: String): String {
            // Example: 12 bytes give 24 lowercase hex characters, each byte formatted as two
            // digits.
            val digest = MessageDigest.getInstance("SHA-256")
                .digest(pk.toByteArray(Charsets.UTF_8))
            // Kotlin formats a Byte with %02x as its unsigned two-digit form, so negative bytes do
            // not widen.
            return digest.take(12).joinToString("") { "%02x".format(it) }
        }

    }
}
