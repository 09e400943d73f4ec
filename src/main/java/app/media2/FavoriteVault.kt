package app.media2

import android.app.Application
import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import app.attachment.AesFileCipher
import app.attachment.CryptoManager
import java.io.File
import java.security.MessageDigest
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

/**
 * Favorites "vault": the metadata index is a JSON array in the vault preferences under [KEY_PREFS], and
 * each saved track's audio is an encrypted `.lbe` blob in `noBackupFilesDir`. Playback decrypts it to a
 * plain file in the cache dir via [materialize].
 */
internal object FavoriteVault {
    private const val KEY_PREFS = "music_fav_vault_v1"

    /** Largest decrypted favorite accepted by [materialize]. */
    private const val MAX_PLAIN_BYTES = 96L * 1024 * 1024

    /** Bumped after each [save] so readers can refresh the favorited state. */
    val revision: MutableIntState = mutableIntStateOf(0)

    /**
     * Unlike MediaCache.hashKey, the key is not trimmed here, so the same key can hash differently
     * in the two classes.
     */
    fun hashKey(key: String): String =
        MessageDigest.getInstance("SHA-256").digest(key.toByteArray())
            .joinToString("") { "%02x".format(it.toInt() and 0xFF) }

    /** Encrypted-at-rest home for one track's audio blob. */
    fun favoriteFile(context: Context, fav: Entry): File =
        File(File(File(context.noBackupFilesDir, "encrypted_media_cache_v2"), "music_fav").apply { mkdirs() },
            "${hashKey(fav.key)}.${sanitizeExt(fav.ext)}.lbe")

    /** Plaintext working dir for decrypted favorites. */
    fun plainDir(context: Context): File =
        File(File(context.cacheDir, "garrotec_plain_media_v2"), "music_fav").apply { mkdirs() }

    /**
     * The extension is limited to 5 lowercase ASCII alphanumerics so it is safe in a file name;
     * "M.P3!" becomes "mp3", and an empty result becomes "audio".
     */
    fun sanitizeExt(ext: String) =
        ext.lowercase(Locale.ROOT).filter { it in 'a'..'z' || it in '0'..'9' }.take(5).ifEmpty { "audio" }

    /** The last favorite whose [Entry.key] matches, or `null`. */
    fun find(context: Context, key: String): Entry? = if (key.isBlank()) null else loadAll(context).lastOrNull { it.key == key }

    @Synchronized
    fun loadAll(context: Context): MutableList<Entry> {
        // A missing or unreadable preference falls back to an empty list rather than throwing.
        val raw = runCatching { CryptoManager.getVaultPrefs(context.applicationContext).getString(KEY_PREFS, "[]") }.getOrNull() ?: "[]"
        val arr = runCatching { JSONArray(raw) }.getOrDefault(JSONArray())
        return buildList {
            for (i in 0 until arr.length()) {
                val o = arr.optJSONObject(i) ?: continue
                // Entries without a key are dropped on load, and duplicates are kept; find returns
                // the last one.
                val key = o.optString("key"); if (key.isBlank()) continue
                add(
                    Entry(
                        key = key, chatId = o.optString("chat"), messageId = o.optString("msg"),
                        title = o.optString("title"), artist = o.optString("artist"), durationSec = o.optInt("dur"),
                        ext = o.optString("ext"), savedAt = o.optLong("at"),
                    ),
                )
            }
        }.toMutableList()
    }

    @Synchronized
    fun save(application: Application, list: List<Entry>) {
        val arr = JSONArray()
        list.forEach { fav ->
            arr.put(
                JSONObject().put("key", fav.key).put("chat", fav.chatId).put("msg", fav.messageId)
                    .put("title", fav.title).put("artist", fav.artist).put("dur", fav.durationSec)
                    .put("ext", fav.ext).put("at", fav.savedAt),
            )
        }
        runCatching {
            // apply() writes asynchronously; the new revision is visible before the write reaches
            // disk.
            CryptoManager.getVaultPrefs(application.applicationContext).edit().putString(KEY_PREFS, arr.toString()).apply()
        }
        // Incremented even when the write above failed.
        revision.intValue++
    }

    /**
     * Decrypts a saved favorite's audio to a plain file in the cache dir and returns it. Returns `null`
     * when no matching favorite or blob exists or decryption fails.
     */
    @Synchronized
    fun materialize(context: Context, key: String): File? {
        // find calls the synchronized loadAll again; this is allowed because the JVM monitor is
        // reentrant for the same thread.
        val fav = find(context, key) ?: return null
        val enc = favoriteFile(context, fav).takeIf { it.isFile } ?: return null
        val plain = File(plainDir(context), "${hashKey(fav.key)}.${sanitizeExt(fav.ext)}")
        // Reuse the plain copy only if it is non-empty and at least as new as the encrypted blob;
        // otherwise decrypt again.
        if (plain.isFile && plain.length() > 0 && plain.lastModified() >= enc.lastModified()) return plain
        // If decryption fails, any partial plain file is left to the cipher's own handling.
        return if (AesFileCipher.decryptFile(enc, plain, MAX_PLAIN_BYTES)) plain else null
    }
}
