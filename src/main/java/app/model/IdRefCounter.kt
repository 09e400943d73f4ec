package app.model

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import sticker.StickerPackCatalog
import su.garrotec.network.GarrotecAPI

/**
 * The store of server sticker packs: the catalog's packs and stickers, their sheet bitmaps, and
 * how many places on screen hold each sticker. A sticker's sheet stays cached while anything holds
 * it; the last release drops and recycles it.
 */
object IdRefCounter {
    /** The app context and API, as given to the sticker pack catalog at startup. */
    val context: Context? get() = StickerPackCatalog.appContext
    val api: GarrotecAPI? get() = StickerPackCatalog.api

    /** Guards [counts]. */
    val lock = Any()

    /** How many holders each sticker id has. */
    val counts = HashMap<String, Int>()

    val stickers: SnapshotStateMap<String, ServerSticker> = mutableStateMapOf()
    val kinds: SnapshotStateMap<String, ServerStickerPack> = mutableStateMapOf()

    /** Grows by one each time the packs or stickers change. */
    var packsVersion by mutableIntStateOf(0)

    private val bitmaps: SnapshotStateMap<String, Bitmap> = mutableStateMapOf()

    /** The cached sheet of [stickerId], or null; read from a composable it updates when the sheet arrives. */
    fun loadBitmap(stickerId: String): Bitmap? = bitmaps[stickerId]

    /** The sheet the cache holds for [stickerId] now, or null. */
    fun peekBitmap(stickerId: String): Bitmap? = bitmaps[stickerId]

    fun findSticker(stickerId: String): ServerSticker? = stickers[stickerId]

    fun stickerInfo(stickerId: String): ServerSticker? = stickers[stickerId]

    fun cachedBitmap(stickerId: String): Bitmap? = bitmaps[stickerId]

    /**
     * The first frame of [stickerId]'s cached sheet at full size, as a new bitmap; the whole sheet
     * when it holds one frame. Null when the sheet is not loaded or the frame is out of its bounds.
     */
    fun decodeFullBitmap(stickerId: String): Bitmap? {
        val sheet = bitmaps[stickerId]?.takeUnless { it.isRecycled } ?: return null
        val sticker = stickers[stickerId] ?: return null
        val columns = sticker.columns.coerceAtLeast(1)
        val rows = sticker.rows.coerceAtLeast(1)
        val width = sticker.frameWidth.takeIf { it > 0 } ?: (sheet.width / columns)
        val height = sticker.frameHeight.takeIf { it > 0 } ?: (sheet.height / rows)
        if (width <= 0 || height <= 0 || width > sheet.width || height > sheet.height) return null
        return runCatching { Bitmap.createBitmap(sheet, 0, 0, width, height) }.getOrNull()
    }

    fun stickersOf(packId: String): List<ServerSticker> = stickers.values.filter { it.pack == packId }

    fun retain(stickerId: String) {
        synchronized(lock) { counts[stickerId] = (counts[stickerId] ?: 0) + 1 }
    }

    /** Drops one hold on [stickerId]; the last one removes and recycles its cached sheet. */
    fun release(stickerId: String) {
        val last = synchronized(lock) {
            val left = (counts[stickerId] ?: 0) - 1
            if (left <= 0) counts.remove(stickerId) else counts[stickerId] = left
            left <= 0
        }
        if (last) bitmaps.remove(stickerId)?.recycle()
    }

    /** Loads the sheet of [stickerId] into the cache; the catalog is read first when still empty. */
    suspend fun preload(stickerId: String) {
        if (bitmaps[stickerId]?.isRecycled == false) return
        if (stickers.isEmpty()) {
            StickerPackCatalog.catalog?.let { takeCatalog(it) }
            if (stickers.isEmpty()) refresh()
        }
        val sticker = stickers[stickerId] ?: return
        val bitmap = withContext(Dispatchers.IO) { runCatching { ScopeFetcher(sticker).load() }.getOrNull() } ?: return
        bitmaps[stickerId] = bitmap
    }

    /** The sheet holds every frame, so a still sticker needs the same load as a playing one. */
    suspend fun ensureLoaded(stickerId: String, playAnimation: Boolean = true) {
        // A playing one loads through DeferredStickerPlayback (it does nothing when disabled).
        DeferredStickerPlayback(playAnimation, stickerId).play()
        if (!playAnimation) preload(stickerId)
    }

    /** Fetches the catalog from the server, keeps it in the app's prefs and takes its packs and stickers. */
    suspend fun refresh() {
        val json = withContext(Dispatchers.IO) { StickerCatalogFetcher().invoke() } ?: return
        if (json.optJSONArray("stickers") == null) return
        StickerPackCatalog.catalog = json
        context?.getSharedPreferences("sticker_pack_catalog", Context.MODE_PRIVATE)?.edit()
            ?.putString("catalog", json.toString())?.apply()
        takeCatalog(json)
    }

    private fun takeCatalog(json: JSONObject) {
        val packs = json.optJSONArray("packs")
        val newPacks = HashMap<String, ServerStickerPack>()
        for (i in 0 until (packs?.length() ?: 0)) {
            val p = packs?.optJSONObject(i) ?: continue
            val id = p.optString("id")
            if (id.isBlank()) continue
            newPacks[id] = ServerStickerPack(id, p.optString("title"), p.optString("author"))
        }
        val items = json.optJSONArray("stickers")
        val newStickers = HashMap<String, ServerSticker>()
        for (i in 0 until (items?.length() ?: 0)) {
            val s = items?.optJSONObject(i) ?: continue
            val id = s.optString("id")
            if (id.isBlank()) continue
            val words = s.optJSONArray("keywords")
            newStickers[id] = ServerSticker(
                id = id,
                pack = s.optString("pack"),
                label = s.optString("label"),
                emoji = s.optString("emoji"),
                keywords = (0 until (words?.length() ?: 0)).map { words!!.optString(it) },
                path = s.optString("path"),
                sha256 = s.optString("sha256").lowercase(),
                width = s.optInt("width"),
                height = s.optInt("height"),
                frameWidth = s.optInt("frame_width"),
                frameHeight = s.optInt("frame_height"),
                frames = s.optInt("frames", 1),
                columns = s.optInt("columns", 1),
                rows = s.optInt("rows", 1),
                fps = s.optInt("fps", 12),
                bundled = s.optBoolean("bundled"),
            )
        }
        kinds.clear()
        kinds.putAll(newPacks)
        stickers.clear()
        stickers.putAll(newStickers)
        packsVersion++
    }
}
