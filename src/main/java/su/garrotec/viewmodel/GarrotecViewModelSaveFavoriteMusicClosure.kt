/*
 * Finds the message by id, first in the chat's cached history (or the current feed when the chat
 * has none), then in the current feed, and stops silently if it is absent. Disappearing tracks
 * only get a toast. Otherwise the view model prepares a local playback file, and under a lock on
 * FavoriteVault that file is encrypted into the vault and the index is rewritten. A final toast on
 * main reports whether that succeeded.
 */
package su.garrotec.viewmodel

import app.attachment.AesFileCipher
import app.ui.compose.MusicMessage
import app.media2.Entry as FavoriteEntry
import app.media2.FavoriteVault

/**
 * Кладём трек из сообщения в «Избранное» на телефоне. Исчезающие треки
 * на телефоне не сохраняются.
 */
internal class GarrotecViewModelSaveFavoriteMusicClosure(
    private val viewModel: GarrotecViewModel,
    private val chatId: String,
    private val messageId: String,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // Сначала кэш переписки чата, потом текущая лента.
        val msg = (viewModel.chatMessagesCache[chatId] ?: viewModel.messages).find { it.id == messageId }
            ?: viewModel.messages.find { it.id == messageId } ?: return
        if (msg.disappearAt > 0L) {
            viewModel.main { viewModel.toast = "♥ В избранном, но исчезающий трек не сохраняется на телефоне" }; return
        }
        // An empty musicId falls back to the message id, so the track always has an id.
        val trackId = msg.musicId.ifEmpty { msg.id }
        val mTitle = msg.musicTitle.ifEmpty { "Без названия" }
        val mArtist = msg.musicArtist.ifEmpty { "Неизвестный" }
        val mc = MusicMessage(trackId, mTitle, mArtist,
            msg.musicData, msg.musicDuration, senderKey = msg.sender)
        // Any exception while preparing the file becomes null and ends in the "not downloaded"
        // toast.
        val t = runCatching { viewModel.prepareMusicPlaybackFile(mc, false) }.getOrNull()
        var saved = false
        if (t != null) {
            val ext = t.extension.ifBlank { mc.ext }
            val entry = FavoriteEntry(mc.id, chatId, messageId, mc.title, mc.artist,
                mc.duration, ext, System.currentTimeMillis())
            synchronized(FavoriteVault) {
                if (t.isFile) {
                    val length = t.length()
                    // Не больше 96 МБ; файл пишется в хранилище зашифрованным.
                    if (length in 1L..100663296L && AesFileCipher.encryptToChunkedFile(
                            FavoriteVault.favoriteFile(viewModel.appCtx, entry), 100663296L) { t.inputStream() }) {
                        // Индекс: запись того же трека заменяется, сверх 300 самые старые
                        // удаляются вместе с их файлами.
                        val all = FavoriteVault.loadAll(viewModel.appCtx).filterNot { it.key == entry.key }
                            .toMutableList()
                        // The new entry goes last, so removeAt(0) below drops the earliest entries
                        // in list order: with 300 stored entries and a new track there are 301,
                        // and the first one is removed together with its file.
                        all.add(entry)
                        while (all.size > 300) {
                            FavoriteVault.favoriteFile(viewModel.appCtx, all.removeAt(0)).delete()
                        }
                        FavoriteVault.save(viewModel.getApplication(), all)
                        saved = true
                    }
                }
            }
        }
        viewModel.main {
            viewModel.toast = if (saved) "♥ Трек сохранён на телефоне — его можно слушать вместе"
                      else "♥ В избранном, но трек не скачался — нажмите ♥ ещё раз, когда будет связь"
        }
    }
}
