package su.garrotec.viewmodel

import android.util.Base64
import app.media2.FavoriteVault
import app.ui.compose.MusicMessage

/**
 * «Слушать вместе» для сохранённого трека: файл берётся из оффлайн-кеша
 * ([FavoriteVault.materialize]), кодируется в base64 и отправляется в чат.
 */
internal class GarrotecViewModelListenTogetherFromFavoritesClosure(
    private val model: GarrotecViewModel,
    private val key: String,
) : suspend () -> Unit {
    override suspend fun invoke() {
        with(model) {
            val vault = FavoriteVault
            val entry = vault.find(appCtx, key)
            // Both the index entry and the cached file must be present, because the entry supplies
            // the title, artist, duration and extension.
            val file = vault.materialize(appCtx, key)
            if (entry == null || file == null) {
                main { toast = "Сохранённой копии трека нет" }
                return
            }
            // Файлы больше 12 МБ в чат не отправляются.
            if (file.length() > 12 * 1024 * 1024) {
                main { toast = "Трек больше 12 МБ — отправить его в чат нельзя" }
                return
            }
            // The whole file is held in memory and base64 adds about a third, so a 12 MiB track
            // becomes a string of roughly 16 MiB.
            val bytes = file.readBytes()
            val b64 = Base64.encodeToString(bytes, Base64.NO_WRAP)
            main(ViewModelTask(model, entry, b64, 7) as () -> Unit)
        }
    }
}
