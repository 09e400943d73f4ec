package su.garrotec.viewmodel

/** Удалить стикер и убрать его из локальной коллекции. Встроенный стикер не удаляется. */
internal class GarrotecViewModelDeleteStickerClosure(
    private val stickerId: String,
    private val model: GarrotecViewModel,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // This id is refused before any request is sent.
        if (stickerId == "builtin_video_garrotec") {
            model.main { model.setToast("Встроенный стикер нельзя удалить") }
            return
        }
        // A failure here throws before the local list is touched, so the sticker stays listed.
        model.api.deleteSticker(stickerId)
        model.main {
            // The collection is changed only on the main thread, after the server call returns.
            model.myStickers.removeAll { it.stickerId == stickerId }
        }
    }
}
