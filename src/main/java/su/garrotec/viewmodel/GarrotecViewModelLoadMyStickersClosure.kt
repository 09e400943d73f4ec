/*
 * Loads the user's stickers from the API, puts the optional built-in video sticker ahead of them
 * and replaces viewModel.myStickers inside viewModel.main.
 */
package su.garrotec.viewmodel

import org.json.JSONArray
import org.json.JSONObject

internal class GarrotecViewModelLoadMyStickersClosure(
    private val viewModel: GarrotecViewModel,
) : suspend () -> Unit {
    override suspend fun invoke() {
        val builtIn = listOfNotNull(viewModel.builtInVideoSticker())

        val loaded = ArrayList<StickerItem>()
        try {
            val json: JSONObject = viewModel.api.getStickers()

            // Without success true nothing is parsed, so only the built-in sticker is published.
            if (json.optBoolean("success")) {

                val array = json.optJSONArray("stickers") ?: JSONArray()

                for (i in 0 until array.length()) {

                    val obj = array.getJSONObject(i)

                    loaded.add(
                        StickerItem(
                            obj.optString("sticker_id"),
                            obj.optString("name")
                                .ifBlank { "Стикер" },
                            obj.optString("data"),
                            obj.optString("mime", "image/png"),
                        )
                    )

                }

            }

        } catch (_: Exception) {
        } finally {
            // Runs after success or a swallowed exception, so stickers parsed before a failure
            // still replace the list.
            publish(builtIn, loaded)
        }
    }

    // Объединяет встроенные и загруженные стикеры, отбрасывает неполные и повторы по id.
    private suspend fun publish(builtIn: List<StickerItem>, loaded: List<StickerItem>) {
        val list = builtIn + loaded
        // Built-in entries come first, so distinctBy keeps the built-in sticker on an id clash;
        // e.g. ids [v, a, v] become [v, a].
        val filtered = list
            .filter { it.stickerId.isNotBlank() && it.data.isNotBlank() }
            .distinctBy { it.stickerId }
        viewModel.main {
            viewModel.myStickers.clear()
            viewModel.myStickers.addAll(filtered)
        }
    }
}
