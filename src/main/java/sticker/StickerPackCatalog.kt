package sticker

import android.content.Context
import org.json.JSONObject
import su.garrotec.network.GarrotecAPI

/**
 * The sticker pack catalog: the last catalog saved in the app's prefs, loaded at startup, and the
 * API that serves a newer one.
 */
object StickerPackCatalog {
    var appContext: Context? = null
    var api: GarrotecAPI? = null

    @Volatile
    var catalog: JSONObject? = null

    fun ensureLoaded(context: Context, client: GarrotecAPI) {
        appContext = context.applicationContext
        api = client
        if (catalog != null) return
        val saved = context.getSharedPreferences("sticker_pack_catalog", Context.MODE_PRIVATE)
            .getString("catalog", null) ?: return
        catalog = runCatching { JSONObject(saved) }.getOrNull()
    }
}
