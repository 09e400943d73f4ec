/*
 * Acts as one no-argument click callback whose behaviour depends on kind, with three untyped slots
 * that each branch casts to what it needs. A slot holding the wrong type throws ClassCastException
 * when the handler is invoked. The branches either forward a value to a callback or write a
 * MutableState and then call the view model.
 */
package ui.chat

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import app.emoji.EmojiCatalog
import app.link.LinkManager
import app.link.ReceivedFolder
import su.garrotec.viewmodel.ChannelGroupBot
import su.garrotec.viewmodel.ChannelGroupChat
import su.garrotec.viewmodel.ChannelPost
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.MiniAppSummary
import su.garrotec.viewmodel.StickerItem

/** Набор обработчиков нажатий; [kind] выбирает, какое действие выполнить. */
class ChatActionHandler : () -> Unit {
    /**
     * Values 0 to 5 each have their own branch; any other value, including negatives, runs the
     * mini-app branch.
     */
    val kind: Int
    val first: Any?
    val second: Any?
    val third: Any?

    constructor(first: Any?, second: Any?, third: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * This constructor always sets kind 4 and stores the item in first and the callback in second,
     * which is not the order of the parameters.
     */
    constructor(onPick: (StickerItem) -> Unit, item: StickerItem, open: MutableState<Boolean>) {
        this.kind = 4
        this.second = onPick
        this.first = item
        this.third = open
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            0 -> {
                val name = first as String
                val onSpecial = second as ((String) -> Unit)?
                if (EmojiCatalog.names.contains(name) && onSpecial != null) {
                    onSpecial(name)
                } else {
                    (third as (String) -> Unit)(name)
                }
            }
            1 -> {
                val folder = second as ReceivedFolder
                val ctx = first as Context
                val saved = LinkManager.saveFolder(ctx, folder.id)
                // For example, 3 saved files gives the count plus the Downloads path, while 0 or
                // less gives the nothing-to-save text.
                val message = if (saved > 0) {
                    "Сохранено файлов: $saved — Загрузки/ChatApp/${folder.name}"
                } else {
                    "Сохранять пока нечего"
                }
                (third as MutableState<String?>).value = message
            }
            2 -> {
                val groupId = (second as ChannelGroupChat).groupId
                val botPk = (third as ChannelGroupBot).botPk
                (first as GarrotecViewModel).removeChannelGroupBot(groupId, botPk)
            }
            3 -> {
                val state = third as MutableState<ChannelPost?>
                val post = first as ChannelPost
                state.value = post
                (second as GarrotecViewModel).loadComments(post.postId)
            }
            4 -> {
                (third as MutableState<Boolean>).value = false
                val item = first as StickerItem
                (second as (StickerItem) -> Unit)(item)
            }
            5 -> {
                val link = AnnotatedString("chatapp://app/" + (second as MiniAppSummary).inviteCode)
                (first as ClipboardManager).setText(link)
                (third as GarrotecViewModel).setToast("Ссылка скопирована")
            }
            else -> {
                // The selected summary is published to state before its submissions are requested
                // by appId.
                val state = third as MutableState<MiniAppSummary?>
                val summary = first as MiniAppSummary
                state.value = summary
                (second as GarrotecViewModel).loadMiniAppSubmissions(summary.appId)
            }
        }
    }
}
