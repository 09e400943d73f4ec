package repository

import androidx.compose.runtime.mutableIntStateOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import sticker.StickerPackCatalog
import su.garrotec.viewmodel.StickerItem

/**
 * The user's stickers for the sticker tray, by id in the server's order, with how often each was
 * picked. version goes up on every change, so composables reading it recompose.
 */
object StickerRepository {
    val version = mutableIntStateOf(0)

    val stickersById = LinkedHashMap<String, StickerItem>()

    /** Fetches the user's stickers from the server; a failed request keeps the stickers held so far. */
    suspend fun load() {
        val api = StickerPackCatalog.api ?: return
        val json = withContext(Dispatchers.IO) { runCatching { api.getStickers() }.getOrNull() } ?: return
        if (!json.optBoolean("success")) return
        val array = json.optJSONArray("stickers") ?: JSONArray()
        val loaded = LinkedHashMap<String, StickerItem>()
        for (i in 0 until array.length()) {
            val obj = array.optJSONObject(i) ?: continue
            val id = obj.optString("sticker_id")
            val data = obj.optString("data")
            // Incomplete entries and repeated ids are dropped, as in the view model's sticker list.
            if (id.isBlank() || data.isBlank() || loaded.containsKey(id)) continue
            loaded[id] = StickerItem(
                id,
                obj.optString("name").ifBlank { "Стикер" },
                data,
                obj.optString("mime", "image/png"),
                pickCount = stickersById[id]?.pickCount ?: 0
            )
        }
        stickersById.clear()
        stickersById.putAll(loaded)
        version.intValue++
    }

    /** Counts one more pick of the sticker, so the tray sorts it further up. */
    fun recordUse(item: StickerItem) {
        val current = stickersById[item.stickerId] ?: item
        stickersById[item.stickerId] = current.copy(pickCount = current.pickCount + 1)
        version.intValue++
    }
}
