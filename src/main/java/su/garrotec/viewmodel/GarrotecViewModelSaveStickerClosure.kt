/*
 * Saves the sticker on the server. Only when the response has the success flag does it build a
 * StickerItem from the returned id and a mime type chosen by the data prefix, then on main append
 * it to myStickers and call onDone. On failure nothing is shown and onDone is not called.
 */
package su.garrotec.viewmodel

/** Сохраняет стикер на сервере и добавляет его в «Мои стикеры». */
internal class GarrotecViewModelSaveStickerClosure(
    private val viewModel: GarrotecViewModel,
    private val pngBase64: String,
    private val name: String,
    private val onDone: ((StickerItem) -> Unit)?,
) : suspend () -> Unit {
    override suspend fun invoke() {
        val resp = viewModel.api.saveSticker(pngBase64, name)
        if (resp.optBoolean("success")) {
            val sid = resp.optString("sticker_id", "")
            // Видео → mime video/mp4, остальное → png.
            val mt = if (pngBase64.startsWith("data:video/mp4;base64,")) "video/mp4" else "image/png"
            val item = StickerItem(sid, name, pngBase64, mt)
            viewModel.main {
                viewModel.myStickers.add(item)
                onDone?.invoke(item)
            }
        }
    }
}
