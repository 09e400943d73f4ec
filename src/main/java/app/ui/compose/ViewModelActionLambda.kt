/*
 * Routes its single argument to a view-model operation chosen by kind. The caller must pass the
 * type that each kind casts to, or the cast throws. Most kinds return whatever the view-model call
 * returns. Some return Unit, a new PollingDisposable, or the matching message. Any kind outside 0
 * to 18 adds the mini-app submissions to the given LazyListScope as items keyed by their id.
 */
package app.ui.compose

import android.net.Uri
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import app.call.ui.ListItemRenderer
import su.garrotec.viewmodel.GarrotecBot
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.StickerItem

class ViewModelActionLambda(val viewModel: GarrotecViewModel, val kind: Int) : (Any?) -> Any? {
    override fun invoke(p: Any?): Any? = when (kind) {
        0 -> viewModel.botAppArchive(p as String)
        1 -> viewModel.revokeBotApp(p as String)
        // The file picker hands a photo over as its Uri; its bytes are read from there.
        2 -> viewModel.sendPhoto(p as? ByteArray ?: viewModel.getApplication<android.app.Application>().contentResolver.openInputStream(p as android.net.Uri)!!.use { it.readBytes() })
        3 -> viewModel.sendVideo(p as Uri)
        // Returns the first message with that id, or null when none matches.
        4 -> (p as String).let { id -> viewModel.messages.firstOrNull { it.id == id } }
        5 -> viewModel.openBotWebApp(p as GarrotecBot)
        6 -> viewModel.joinPublicBot(p as GarrotecBot)
        // Toggles the setting: the bot's current isPublic is inverted and sent back.
        7 -> viewModel.setBotPublic(p as GarrotecBot, !(p as GarrotecBot).isPublic)
        8 -> viewModel.removeChannelAvatar(p as String)
        9 -> {
            viewModel.sendSticker((p as StickerItem).stickerId)
        }
        // Returns a new PollingDisposable instead of calling the view model; kind 14 differs only
        // in its second argument.
        10 -> PollingDisposable(viewModel, 0)
        11 -> viewModel.deleteSticker((p as StickerItem).stickerId)
        12 -> viewModel.setDisappearTimer(p as Int)
        // Only a false result raises the error toast; true does nothing.
        13 -> Unit.also { if (!(p as Boolean)) viewModel.setToast("Ошибка защищённой отправки документа") }
        14 -> PollingDisposable(viewModel, 1)
        15 -> viewModel.setChatsSearchQuery(p as String)
        // A null Uri is ignored and leaves the profile video unchanged.
        16 -> Unit.also { (p as Uri?)?.let { viewModel.setMyProfileVideo(it) } }
        17 -> viewModel.saveSecureScreen(p as Boolean)
        18 -> viewModel.removeMyAvatar(p as String)
        else -> viewModel.miniAppSubmissions.let { submissions ->
            (p as LazyListScope).items(
                count = submissions.size,
                key = { submissions[it].id },
                contentType = { null },
                itemContent = composableLambdaInstance(-632812321, true, ListItemRenderer(submissions, 2)) as @Composable LazyItemScope.(Int) -> Unit,
            )
        }
    }
}
