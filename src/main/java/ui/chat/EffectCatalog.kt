/*
 * Keeps a manifest of effect sprite-sheet assets parsed from JSON and a small LRU cache of decoded
 * bitmaps, both keyed by effect id. refreshManifest fetches the manifest at most once per six
 * hours after a success, and waits a minute after a failed try. applyManifest swaps in the new
 * entries and drops cached bitmaps whose sha256 changed. prefetchEffect refreshes first, then
 * decodes one asset at a time on the IO dispatcher and keeps at most three bitmaps. ensureLoaded
 * should run first: it sets the context used to save the manifest and restores the saved copy when
 * memory is empty.
 */
package ui.chat

import android.content.Context
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import android.graphics.Bitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.security.MessageDigest
import kotlin.collections.ArrayDeque
import su.garrotec.network.GarrotecAPI
import app.compose.ModifierHelpers

object EffectCatalog {

    /**
     * Holds only ids found in EffectItem.all that pass every check in parseManifest.
     */
    val manifestEntries = mutableStateMapOf<String, SemanticEffectAsset>()
    val bitmapCache = mutableStateMapOf<String, Bitmap>()
    /**
     * Orders cached ids from oldest to newest use and is guarded by locking on itself.
     */
    private val lruKeys = ArrayDeque<String>()

    /**
     * fetchMutex serializes manifest fetches, and applyMutex serializes bitmap decodes so two
     * callers never decode the same id at once.
     */
    private val fetchMutex = Mutex()
    private val applyMutex = Mutex()

    val revision = mutableIntStateOf(0)

    /**
     * lastAttemptTime is stamped only on a failed fetch and reset to 0 on success, so the
     * one-minute wait applies only after a failure.
     */
    var lastSuccessTime = 0L
    var lastAttemptTime = 0L

    var appContext: Context? = null
    var api: GarrotecAPI? = null

    /**
     * Returns true only for a present, unrecycled bitmap and marks it newest; a missing or
     * recycled entry leaves the order unchanged.
     */
    fun touchIfCached(id: String): Boolean = synchronized(lruKeys) {
        val bitmap = bitmapCache[id]
        val valid = (bitmap != null) && !bitmap.isRecycled
        if (valid) {
            lruKeys.remove(id)
            lruKeys.addLast(id)
        }
        valid
    }

    private val MAX_CACHED = 3

    /**
     * Evicts the oldest ids until three remain, then drops any bitmap with no LRU key; for
     * example, keys [a,b,c,d] lose a.
     */
    private fun trimCache() {
        synchronized(lruKeys) {
            while (lruKeys.size > MAX_CACHED) {
                val key = lruKeys.removeFirst()
                bitmapCache.remove(key)
            }
            if (bitmapCache.size > lruKeys.size) {
                bitmapCache.keys.filter { it !in lruKeys }.forEach { bitmapCache.remove(it) }
            }
        }
    }

    /**
     * Returns early when the id is not in the manifest or its bitmap is already cached.
     */
    suspend fun prefetchEffect(item: EffectItem) {
        refreshManifest()
        val id = item.id
        val asset = manifestEntries[id] ?: return
        if (touchIfCached(id)) return

        applyMutex.withLock {
            // Checks again after taking the lock, because a caller that held it may have just
            // stored this id.
            if (touchIfCached(id)) return@withLock
            val bitmap = withContext(Dispatchers.IO) {
                SemanticEffectLoader(request = asset).load()
            } ?: return
            // A manifest applied while this decoded may have replaced the asset; its bitmap is not
            // kept.
            if (manifestEntries[id]?.sha256 != asset.sha256) return@withLock

            bitmapCache[id] = bitmap
            // Adds the id to lruKeys so that trimCache counts it.
            touchIfCached(id)
            trimCache()
            revision.intValue++
        }
    }

    suspend fun refreshManifest() {
        val now = System.currentTimeMillis()

        // a loaded manifest stays fresh for six hours
        if (manifestEntries.isNotEmpty() && (now - lastSuccessTime) < 21600000L) return

        // For example, after a failure at time t, a call at t+30 s returns without fetching.
        if ((now - lastAttemptTime) < 60000L) return

        fetchMutex.withLock {
            // Reads the time again and repeats the freshness check, since another caller may have
            // finished a fetch while this one waited.
            val now2 = System.currentTimeMillis()

            if (manifestEntries.isNotEmpty() && (now2 - lastSuccessTime) < 21600000L) {
                return@withLock
            }

            val json = withContext(Dispatchers.IO) {
                SemanticEffectCatalogLoader()
            }
            // A null response or a success flag that is not true counts as a failed attempt.
            if (json == null || !json.optBoolean("success")) {
                lastAttemptTime = now2
                return@withLock
            }


            val map = parseManifest(json)
            // A manifest with no valid items also counts as a failure, and the old entries stay.
            if (map.isEmpty()) {
                lastAttemptTime = now2
                return@withLock
            }

            applyManifest(map)
            lastSuccessTime = now2
            lastAttemptTime = 0L
            // Saving needs appContext from ensureLoaded and is skipped without it; the raw JSON is
            // stored for ensureLoaded to parse again.
            val pref = appContext?.getSharedPreferences("semantic_effect_catalog", Context.MODE_PRIVATE)

            pref?.edit()?.putString("manifest", json.toString())?.apply()
        }

    }

    /** Sets the context and API, and restores the manifest saved by the last successful refresh. */
    fun ensureLoaded(context: Context, client: GarrotecAPI) {
        appContext = context.applicationContext
        api = client
        // A manifest already in memory takes precedence over the saved one.
        if (manifestEntries.isNotEmpty()) return
        val saved = context.getSharedPreferences("semantic_effect_catalog", Context.MODE_PRIVATE)
            .getString("manifest", null) ?: return
        // Saved text that is not valid JSON is ignored.
        val map = runCatching { parseManifest(JSONObject(saved)) }.getOrNull() ?: return
        if (map.isNotEmpty()) applyManifest(map)
    }

    /** Fetches the manifest when it is stale; blocks the calling thread until done. */
    fun refresh() = runBlocking { refreshManifest() }

    /**
     * Drops a bitmap whose new hash differs from the current one, including ids absent from the
     * new map; for example, cached x with hash h1 and new hash h2 is removed.
     */
    fun applyManifest(map: Map<String, SemanticEffectAsset>) {

        bitmapCache.keys.filter { key ->
            map[key]?.sha256 != manifestEntries[key]?.sha256
        }.forEach { staleKey ->
            bitmapCache.remove(staleKey)
            synchronized(lruKeys) { lruKeys.remove(staleKey) }
        }

        // Replaces the manifest as a whole, so ids missing from the new map disappear.
        manifestEntries.clear()
        manifestEntries.putAll(map)

        ModifierHelpers.ModifierHelper.increment(revision, 1)
    }

    private fun parseManifest(json: JSONObject): Map<String, SemanticEffectAsset> {
        val allowedIds = EffectItem.all.map { it.id }.toHashSet()
        val items = json.optJSONArray("items") ?: return emptyMap()
        val entries = mutableMapOf<String, SemanticEffectAsset>()
        for (index in 0 until items.length()) {
            val item = items.optJSONObject(index) ?: continue
            val id = item.optString("id")

            val path = item.optString("path")
            val sha256 = item.optString("sha256").lowercase()
            // The hash is lowercased first, so upper-case hex passes; it must be exactly 64 hex
            // digits.
            if (id !in allowedIds || path.isBlank() || !sha256.matches(Regex("[0-9a-f]{64}"))) continue
            // Out-of-range values are clamped rather than rejected, and missing ones default to a
            // 6×4 grid.
            val columns = item.optInt("columns", 6).coerceIn(1, 20)

            val rows = item.optInt("rows", 4).coerceIn(1, 20)
            val frames = item.optInt("frames", 24).coerceIn(1, 120)
            // The frames must fit the grid: 5 columns and 4 rows hold 20, so 24 frames skip the
            // item. A later duplicate id overwrites an earlier one.
            if (frames > columns * rows) continue
            entries[id] = SemanticEffectAsset(
                id = id,
                path = path,

                sha256 = sha256,
                frameWidth = item.optInt("frame_width", 192).coerceIn(32, 512),
                frameHeight = item.optInt("frame_height", 192).coerceIn(32, 512),
                frameCount = frames, columns = columns, rows = rows,
                fps = item.optInt("fps", 12).coerceIn(1, 30)

            )
        }
        return entries
    }

    /**
     * Produces two lowercase hex digits per byte, 64 in all, the same form parseManifest accepts.
     */
    fun sha256Hex(bytes: ByteArray): String =
        MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }
}
