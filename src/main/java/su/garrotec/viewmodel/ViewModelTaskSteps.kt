package su.garrotec.viewmodel

import android.content.Context
import androidx.lifecycle.viewModelScope
import app.media2.Entry as FavoriteEntry
import app.ui.compose.MusicMessage
import java.io.File
import java.util.UUID
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

// The main-thread steps that ViewModelTask runs, one holder per view model job (its kind).

/** Kind 0: the ringing call [incoming] is answered (AcceptCallLambda checks permissions and starts the service). */
object GarrotecViewModelAcceptCall1 {
    @JvmStatic
    fun acceptCall(model: GarrotecViewModel, incoming: GarrotecViewModel.IncomingCallData, context: Context): Any =
        model.viewModelScope.launch { AcceptCallLambda(model, context, incoming)(this) }
}

/** Kind 1: the server's answer to an added friend. */
object GarrotecViewModelAddFriend1 {
    @JvmStatic
    fun addFriend(model: GarrotecViewModel, response: JSONObject, onDone: () -> Unit): Any {
        model.finishFriendAdd(response, onDone)
        return Unit
    }
}

/** Kind 2: the account is gone on the server; local data goes and [onResult] gets the purge deadline. */
object GarrotecViewModelDeleteAccount1 {
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun completeAccountDeletion(model: GarrotecViewModel, onResult: Function2<*, *, *>, deadline: String): Any {
        model.completeAccountDeletion(onResult as (String?, String?) -> Unit, deadline)
        return Unit
    }
}

/** Kinds 3 and 4: one message deleted on the server goes locally; the end of a deletion is reported. */
object GarrotecViewModelDeleteMessages1 {
    @JvmStatic
    fun removeMessageLocally(model: GarrotecViewModel, peerPk: String, serverId: String): Any {
        model.removeMessageLocally(peerPk, serverId)
        return Unit
    }

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun finishDeletion(model: GarrotecViewModel, errors: List<*>, completedIds: Set<String>): Any {
        model.finishDeletion(errors as List<String>, completedIds)
        return Unit
    }
}

/** Kind 5: a downloaded document's bytes (null on failure) and name handed to its callback. */
object GarrotecViewModelDownloadDocument1 {
    @JvmStatic
    fun deliverBytes(onDone: (ByteArray?, String?) -> Unit, bytes: ByteArray?, filename: String): Any {
        onDone(bytes, filename)
        return Unit
    }
}

/** Kind 6: the discussion joined by its code. */
object GarrotecViewModelJoinRoomByCode2 {
    @JvmStatic
    fun onJoinedChat(model: GarrotecViewModel, chat: ChannelGroupChat?, onResult: (ChannelGroupChat?) -> Unit): Any {
        model.toast = "Вы в обсуждении «${chat?.title.orEmpty()}»"
        onResult(chat)
        return Unit
    }
}

/** Kind 7: a saved track ([b64] its file) sent to the chat to listen together. */
object GarrotecViewModelListenTogetherFromFavorites1 {
    @JvmStatic
    fun sendTrackFromFavorites(model: GarrotecViewModel, entry: FavoriteEntry, b64: String): Any {
        // The id prefix marks messages sent from this action.
        val id = "together_${System.currentTimeMillis()}"
        model.sendMusic(
            MusicMessage(
                id = id,
                title = entry.title,
                artist = entry.artist,
                data = b64,
                duration = entry.durationSec,
                isLiked = false,
                ext = entry.ext.ifBlank { "mp3" },
                senderKey = model.publicKey,
            ),
        )
        model.toast = "🎧 Трек отправлен — слушайте вместе"
        return Unit
    }
}

/** Kind 8: fetched bot updates added (known ids once) and the offset moved forward. */
object GarrotecViewModelLoadBotUpdates1 {
    @JvmStatic
    fun applyFetchedBotUpdates(model: GarrotecViewModel, updates: ArrayList<BotUpdate>, nextOffset: Long?): Any {
        val existing = model.botUpdates.map { it.updateId }.toSet()
        model.botUpdates.addAll(updates.filter { it.updateId == 0L || it.updateId !in existing })
        if (nextOffset != null) model.botUpdatesOffset = maxOf(model.botUpdatesOffset, nextOffset)
        model.botUpdatesLoading = false
        return Unit
    }
}

/** Kind 9: a channel's members shown; on a refused reply the old list stays and the error shows. */
object GarrotecViewModelLoadChannelMembers1 {
    @JvmStatic
    fun finishMembersLoad(model: GarrotecViewModel, res: JSONObject, members: ArrayList<ChannelMember>): Any {
        model.channelMembersLoading = false
        if (model.jsonOk(res)) {
            // The list is replaced only on a successful reply; on failure the previous members
            // stay and only the error is set.
            model.channelMembers.clear()
            model.channelMembers.addAll(members)
        } else {
            model.error = "Ошибка участников: ${model.jsonError(res)}"
        }
        return Unit
    }
}

/** Kind 10: the loaded friends list applied. */
object GarrotecViewModelLoadFriends1 {
    @JvmStatic
    fun applyFriendsResponse(model: GarrotecViewModel, friends: ArrayList<Friend>, arr: JSONArray): Any {
        GarrotecViewModelLoadFriendsClosure.applyFriendsResponse(model, friends, arr)
        return Unit
    }
}

/** Kind 12: a probed server's answer handed to the callback with the address tried. */
object GarrotecViewModelProbeConnection1 {
    @JvmStatic
    fun reportProbeResult(onResult: (Boolean, String?) -> Unit, response: JSONObject, candidate: String): Any {
        onResult(response.optBoolean("success"), candidate)
        return Unit
    }
}

/** Kind 13: a mini app the server would not publish, with its reasons. */
object GarrotecViewModelPublishMiniApp2 {
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun onPublishRejected(model: GarrotecViewModel, onResult: Function2<*, *, *>, reasons: ArrayList<String>): Any {
        model.setMiniAppLoading(false)
        (onResult as (Boolean, List<String>) -> Unit)(false, reasons)
        return Unit
    }
}

/** Kind 14: my reaction [emoji] to [story] set, or taken back. */
fun reactToStory(emoji: String, model: GarrotecViewModel, story: Story): Any {
    model.reactToStory(story, emoji)
    return Unit
}

/** Kind 16: a saved sticker added to mine and handed to the caller. */
object GarrotecViewModelSaveSticker1 {
    @JvmStatic
    fun addStickerAndNotify(model: GarrotecViewModel, item: StickerItem, onDone: (StickerItem?) -> Unit): Any {
        model.myStickers.add(item)
        onDone(item)
        return Unit
    }
}

/** Kind 17: a bot's saved mini app address applied. */
object GarrotecViewModelSetBotWebAppUrl1 {
    @JvmStatic
    fun applyWebAppSaveResult(model: GarrotecViewModel, updated: GarrotecBot, safeUrl: String): Any {
        model.upsertBot(updated)
        // Refreshes the cached web app address from the updated bot.
        model.rememberBotWebApps(listOf(updated))
        model.setToast(if (safeUrl.isBlank()) "Мини-приложение отключено" else "Мини-приложение сохранено")
        return Unit
    }
}

/** Kind 18: a voice call to the friend [peerPk]. */
object GarrotecViewModelStartCall1 {
    @JvmStatic
    fun startCall(model: GarrotecViewModel, peerPk: String, context: Context): Any {
        val peerName = model.friends.firstOrNull { it.publicKey == peerPk }?.username.orEmpty()
        return model.viewModelScope.launch {
            startCall(this, model, context, false, UUID.randomUUID().toString(), peerPk, peerName)
        }
    }
}

/** Kind 19: [bytes] saved as [name] in Downloads; the toast says how it went. */
fun saveBytes(model: GarrotecViewModel, name: String, bytes: ByteArray): Any {
    val tmp = File(model.appCtx.cacheDir, name.substringAfterLast('/').ifBlank { "file" })
    val uri = runCatching {
        tmp.writeBytes(bytes)
        model.saveToDownloads(tmp, tmp.name, "application/octet-stream")
    }.getOrNull()
    tmp.delete()
    model.toast = if (uri != null) "Сохранено" else "Не удалось сохранить"
    return Unit
}

/** The reactions of one message of a discussion: counts by emoji and my own. */
data class GroupReactionInfo(val counts: Map<String, Int>, val mine: String)

/** Kind 20: the reactions [reactions] (by message id) put on the shown messages of [entries]. */
fun processEntries(model: GarrotecViewModel, entries: List<Message>, reactions: HashMap<String, GroupReactionInfo>): Any {
    for (entry in entries) {
        val info = reactions[entry.id] ?: continue
        val index = model.messages.indexOfFirst { it.id == entry.id }
        if (index >= 0) model.messages[index] = model.messages[index].copy(reactions = info.counts, myReaction = info.mine)
    }
    return Unit
}
