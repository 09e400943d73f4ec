/*
 * Prepares a bot's web program and decides how to open it. Files load on the IO dispatcher into a
 * root directory, whose fingerprint is then read. When a clipboard grant exists, a changed
 * fingerprint revokes the media's grants and the stored title list is refreshed. A fingerprint
 * already listed under "seen" opens a working session at once. Otherwise the size of the allowed
 * files is measured and a passport is set for review.
 */
package su.garrotec.viewmodel

import android.content.Context
import app.util.BotGrantStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.miniapp.ui.AppCacheLoader
import app.miniapp.ui.BotWebAppSession
import webapp.WebAppAccess
import app.link.WebAppFiles
import java.io.File

/**
 * Открывает программу бота: уже виденная программа открывается сразу,
 * иначе показывается паспорт с отпечатком, размером и выданными разрешениями.
 */
internal class GarrotecViewModelOpenBotAppClosure(
    private val model: GarrotecViewModel,
    private val media: String,
    private val title: String,
    private val botPk: String,
    private val fullscreen: Boolean,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val app = model.appCtx
        // Файлы программы готовятся в фоне; свежие подписанные байты берутся через API
        val root: File = withContext(
            Dispatchers.IO,
            AppCacheLoader(media, app, ViewModelArgDispatcher(model, 0) as (String) -> ByteArray?),
        ) ?: run {
            // A null root ends the call with an error, and neither a session nor a passport is
            // set.
            model.error = "Не удалось открыть программу бота"
            return
        }
        val fp = WebAppFiles.readFp(root)
        // обновить слепок программы в списке выданных разрешений
        if (WebAppAccess.grantFor(media, fp, "clipboard") != null) {
            val storedFp = BotGrantStore.getMediaFp(app, media).second
            if (storedFp.isNotBlank() && storedFp != fp) {
                BotGrantStore.revokeMedia(app, media) // программа изменилась — разрешение сброшено
            }
            // Pipes and semicolons are replaced because entries are stored as media|title|fp. For
            // example, "A|B" becomes "A B" before being cut to 40 characters.
            val safeTitle = title.replace('|', ' ').replace(';', ' ').take(40)
            val list = BotGrantStore.readList(app, "titles")
                .filterNot { it.startsWith("$media|") }
            // The old entry for this media was dropped above, so each media appears once, and only
            // the newest 100 entries are kept.
            val newList = (list + "$media|$safeTitle|$fp").takeLast(100)
            BotGrantStore.writeList(app, "titles", newList)
        }
        // The "seen" value is a semicolon-separated list, and a blank fingerprint never counts as
        // seen.
        if (fp.isNotBlank() && model.appCtx
                .getSharedPreferences("garrotec_bot_tools", Context.MODE_PRIVATE)
                .getString("seen", "").orEmpty()
                .split(';')
                .filter { it.isNotBlank() }
                .contains(fp)
        ) {
            // уже видел - сразу открываем рабочее WebApp-окно (не паспорт).
            model.botMiniApp = BotWebAppSession(
                botPk.trim(),
                title.ifBlank { "Программа бота" },
                "",
                "https://app.invalid/index.html",
                root,
                media,
                fullscreen,
            )
            return
        }
        // Only files with allowed extensions are counted, and any error while walking the tree
        // gives a size of 0.
        val size = runCatching {
            root.walkTopDown().filter {
                it.isFile && it.name.substringAfterLast('.', "").lowercase() in WebAppFiles.allowedExt
            }.sumOf { it.length() }
        }.getOrDefault(0L)
        val granted = BotGrantStore.getGrantedMedia(model.appCtx).contains(media)
        model.botAppPassport = GarrotecViewModel.BotAppPassport(
            botPk.trim(),
            media,
            title.ifBlank { "Программа бота" },
            "",
            fp,
            size,
            granted,
            root,
            fullscreen,
        )
    }
}
