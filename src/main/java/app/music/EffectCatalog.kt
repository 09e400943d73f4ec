/*
 * Keeps an in-memory catalog of sprite-sheet effect assets and their decoded bitmaps as Compose
 * state, fed from a server manifest and saved to shared preferences. load stores the context and
 * API and restores the last saved manifest. refresh fetches a new manifest, filters it through
 * parseManifest and swaps it in with applyAssets, rate-limited by a freshness window after success
 * and a retry delay after failure. loadEffect decodes one asset's bitmap on demand, and revision
 * is bumped whenever assets or bitmaps change so composables re-read them. Separate mutexes
 * serialize manifest fetches and bitmap decodes.
 */
package app.music

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONObject
import su.garrotec.network.GarrotecAPI
import java.security.MessageDigest
import java.util.Locale

internal object EffectCatalog {
    private const val CATALOG_KEY = "music_effect_catalog"
    private const val MANIFEST_KEY = "manifest"
    /**
     * A successful refresh stays fresh for 5 minutes (300,000 ms), but only while assets is
     * non-empty.
     */
    const val CATALOG_TTL_MS = 5 * 60_000L
    /**
     * After a failed attempt, non-forced refreshes wait 30 s before fetching again, even when no
     * catalog is loaded.
     */
    const val RETRY_MS = 30_000L

    private val refreshLock = Mutex()
    private val loadLock = Mutex()
    var appContext: Context? = null
    var garrotecApi: GarrotecAPI? = null

    private var lastSuccessMillis = 0L
    /**
     * Reset to 0 on success, so the retry gate never delays a refresh once the catalog has gone
     * stale.
     */
    private var lastAttemptMillis = 0L
    val assets = mutableStateMapOf<String, MusicEffectAsset>()
    val bitmaps = mutableStateMapOf<String, Bitmap>()
    /**
     * Counter that composables read and key effects on; its value is meaningless, only changes
     * matter.
     */
    val revision = mutableIntStateOf(0)

    fun applyAssets(newAssets: Map<String, MusicEffectAsset>) {
        // Drop cached bitmaps whose asset hash changed or disappeared.
        val staleIds = bitmaps.keys.filter { newAssets[it]?.sha256 != assets[it]?.sha256 }
        staleIds.forEach { id ->
            bitmaps.remove(id)?.recycle()
        }
        assets.clear()
        assets.putAll(newAssets)
        // Bumped even when nothing changed, so every applied manifest triggers readers to reload.
        revision.intValue += 1
    }

    private fun parseManifest(json: JSONObject): Map<String, MusicEffectAsset> {
        val result = linkedMapOf<String, MusicEffectAsset>()
        // A missing items array yields an empty map, which refresh treats as a failed attempt.
        val items = json.optJSONArray("items") ?: return emptyMap()
        for (i in 0 until items.length()) {
            val item = items.optJSONObject(i) ?: continue
            val id = item.optString("id")
            // Lower-cased first, so upper-case hex in the manifest still passes the 64-character
            // check.
            val sha = item.optString("sha256").lowercase(Locale.ROOT)
            val path = item.optString("path")
            val columns = item.optInt("columns", 6).coerceIn(1, 20)
            val rows = item.optInt("rows", 4).coerceIn(1, 20)
            val frames = item.optInt("frames", 24).coerceIn(1, 120)
            // The frames must fit the grid: with the default 6 x 4 grid, 24 frames pass and 30 are
            // rejected.
            val frameValid = frames <= columns * rows
            if (
                id !in EffectAllowList.ids ||
                path.isBlank() ||
                !sha.matches(Regex("[0-9a-f]{64}")) ||
                !frameValid
            ) continue
            // A repeated id overwrites the earlier entry but keeps its first position in the
            // linked map.
            result[id] = MusicEffectAsset(
                id = id,
                label = item.optString("label"),
                hint = item.optString("hint"),
                path = path,
                sha256 = sha,
                frameWidth = item.optInt("frame_width", 128).coerceIn(32, 512),
                frameHeight = item.optInt("frame_height", 128).coerceIn(32, 512),
                frames = frames,
                columns = columns,
                rows = rows,
                fps = item.optInt("fps", 24).coerceIn(1, 30)
            )
        }
        return result
    }

    /** The catalog from the server; null when no API is set or the call fails. */
    private suspend fun fetchEffectManifest(): JSONObject? = MusicEffectCatalogFetcher()()

    /** The asset's sprite sheet, checked against its hash; null when it can't be had. */
    private suspend fun decodeEffectBitmap(asset: MusicEffectAsset): Bitmap? = MusicEffectImageLoader(asset)()

    /** Sets the context and API, and restores the catalog saved by the last successful refresh. */
    fun load(context: Context, api: GarrotecAPI) {
        appContext = context.applicationContext
        garrotecApi = api
        // An in-memory catalog takes precedence, so the saved manifest is read only when nothing
        // is loaded.
        if (assets.isNotEmpty()) return
        val saved = context.getSharedPreferences(CATALOG_KEY, Context.MODE_PRIVATE)
            .getString(MANIFEST_KEY, null) ?: return
        // Saved JSON that fails to parse is ignored and the catalog stays empty.
        val parsed = runCatching { parseManifest(JSONObject(saved)) }.getOrNull() ?: return
        if (parsed.isNotEmpty()) applyAssets(parsed)
    }

    /** Refreshes the catalog when it is stale; blocks the calling thread until done. */
    fun refresh() = runBlocking { refresh(force = false) }

    // Lower-case hex SHA-256 of the given bytes.
    fun sha256Hex(bytes: ByteArray): String =
        MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

    suspend fun loadEffect(assetId: String) {
        if (assetId.isBlank()) return
        // May fetch the manifest, so the first call can wait on the network before the asset is
        // known.
        refresh(force = false)
        val asset = assets[assetId] ?: return
        // Fast path without the lock when a usable bitmap is already cached.
        if (bitmaps[assetId]?.isRecycled == false) return
        loadLock.withLock {
            // Re-checked under the lock because another caller may have decoded it while this one
            // waited; true when no bitmap exists or it was recycled.
            if (bitmaps[assetId]?.isRecycled != false) {
                val bitmap = withContext(Dispatchers.IO) { decodeEffectBitmap(asset) }
                // If the catalog was replaced during decoding with a different hash, or the asset
                // removed, the fresh bitmap is stale and discarded.
                if (bitmap != null && assets[assetId]?.sha256 != asset.sha256) {
                    bitmap.recycle()
                } else if (bitmap != null) {
                    bitmaps[assetId] = bitmap
                    revision.intValue = revision.intValue + 1
                }
            }
        }
    }

    suspend fun refresh(force: Boolean) {
        val now = System.currentTimeMillis()
        if (!force && assets.isNotEmpty() && now - lastSuccessMillis < CATALOG_TTL_MS) {
            return
        }
        // Failure backoff; after a success lastAttemptMillis is 0, so this passes.
        if (!force && now - lastAttemptMillis < RETRY_MS) {
            return
        }
        refreshLock.withLock {
            // Another caller may have refreshed while this one waited for the lock.
            val startedAt = System.currentTimeMillis()
            if (!force && assets.isNotEmpty() && startedAt - lastSuccessMillis < CATALOG_TTL_MS) {
                return
            }
            val json = withContext(Dispatchers.IO) { fetchEffectManifest() }
            // A null response or a missing or false success flag counts as a failed attempt and
            // keeps the current catalog.
            if (json?.optBoolean("success") != true) {
                lastAttemptMillis = startedAt
                return
            }
            val parsed = parseManifest(json)
            // An empty manifest after filtering is also a failure, so a bad response never clears
            // a working catalog.
            if (parsed.isEmpty()) {
                lastAttemptMillis = startedAt
                return
            }
            applyAssets(parsed)
            lastSuccessMillis = startedAt
            lastAttemptMillis = 0L
            // Stores the raw JSON, so load re-filters it through parseManifest; nothing is saved
            // before load sets a context.
            appContext?.getSharedPreferences(CATALOG_KEY, Context.MODE_PRIVATE)
                ?.edit()
                ?.putString(MANIFEST_KEY, json.toString())
                ?.apply()
        }
    }
}
