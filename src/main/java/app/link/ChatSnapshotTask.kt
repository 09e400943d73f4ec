package app.link

import kotlinx.coroutines.launch
import app.model.parsePackId
import app.ui.compose.formatTimeOfDay
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class ChatSnapshotTask(private val presenter: MessageForwarder, private val argument: String, private val kind: Int) : () -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? = when (kind) {
        0 -> presenter.viewModel.run {
            // Returns null unless the open group is this one and its messages were loaded for it,
            // so a caller never gets another group's list. Only the last 200 messages are sent.
            if (currentChannelGroup?.groupId != argument || channelGroupMessagesLoadedFor != argument) null
            else currentChannelGroupMessages.takeLast(200).map { m ->
                GroupMessageSummary(
                    m.messageId, m.authorName, m.isMine, m.kind, m.text,
                    formatAt(m.createdAt),
                    m.pollOptions, m.pollVotes, m.myVote,
                )
            }
        }
        1 -> presenter.viewModel.messages.firstOrNull { it.id == argument }
        2 -> presenter.viewModel.run {
            // Null while the channel is loading or its posts belong to another channel. Only the
            // first 60 posts are mapped.
            if (currentChannel?.channelId != argument || channelLoading || channelPostsLoadedFor != argument) null else
                currentChannelPosts.take(60).map { p ->
                    val protected = p.e2eeLocked
                    ChannelPostSummary(
                        p.postId, if (protected) "" else p.text,
                        formatAt(p.createdAt),
                        if (p.videoId.isNotBlank()) "video" else if (p.imageId.isNotBlank()) "photo" else "text",
                        protected, p.seq, p.style.name, p.section?.key ?: "",
                        p.likesCount, p.likedByMe, p.commentCount,
                        p.reactions.filterValues { it > 0 }, p.myReaction,
                        // У зашифрованного поста текст, вложения и разметка не показываются.
                        coverId = p.coverId.isNotBlank() && !protected,
                        imageId = p.imageId.isNotBlank() && p.imageId != p.coverId && !protected,
                        videoId = p.videoId.isNotBlank() && !protected,
                        spans = if (protected) emptyList() else p.spans.map { s ->
                            TextSpan(s.type.name, s.start, s.end, s.url)
                        },
                    )
                }
        }
        3 -> presenter.viewModel.messages.firstOrNull { it.id == argument }
        4 -> presenter.viewModel.messages.firstOrNull { it.id == argument }
        5 -> presenter.viewModel.run {
            // Null until groups are loaded for this exact channel. The last flag is whether this
            // user may post there.
            if (currentChannel?.channelId != argument || channelGroupsLoadedFor != argument) null
            else currentChannelGroups.map {
                GroupSummary(
                    it.groupId, it.title, it.description,
                    it.messageCount, it.closed, it.audience == "admins", presenter.canWriteToGroupChat(it),
                )
            }
        }
        else -> presenter.viewModel.run {
            // Null when another chat is open. Only the last 240 messages are sent.
            if (currentChatId != argument) null
            else {
                val mine = publicKey
                messages.takeLast(240).map { m ->
                    val k = when {
                        m.stickerData.isNotBlank() || parsePackId(m.stickerName) != null -> "sticker"
                        m.voice.isNotBlank() -> "voice"
                        m.musicId.isNotBlank() || m.musicData.isNotBlank() -> "music"
                        m.image.isNotBlank() -> "photo"
                        m.video.isNotBlank() || m.videoId.isNotBlank() || m.mediaVideoId.isNotBlank() -> if (m.isVideoMessage) "videoNote" else "video"
                        m.docId.isNotBlank() -> "document"
                        else -> "text"
                    }
                    val wave = if (k == "voice") {
                        val cache = presenter.waveCache
                        val cached = cache[m.id]
                        val pending = MessageForwarder.WAVE_PENDING
                        if (cached != null) {
                            // The pending marker is compared by identity, so a load already in
                            // flight yields no wave and is not started again.
                            if (cached === pending) null else cached
                        } else {
                            // Волна ещё не считана: помечаем как ожидающую и загружаем в фоне
                            cache[m.id] = pending
                            presenter.scope.launch { presenter.loadVoiceWave(m) }
                            null
                        }
                    } else null
                    val sendText = m.text.trim()
                    // Пустой текст или служебная метка вида "[...]" у вложения заменяется подписью по типу
                    val textOut = if (!((k != "text" && sendText.startsWith("[") && sendText.endsWith("]") && sendText.length <= 24) ||
                                     sendText.isEmpty())) {
                        sendText
                    } else when (k) {
                        "voice" -> "Голосовое сообщение"
                        "photo" -> ""
                        "video" -> ""
                        "videoNote" -> "Видеосообщение"
                        "document" -> m.docFilename.ifBlank { "Документ" }
                        "music" -> m.musicTitle.ifBlank { "Музыка" }
                        "sticker" -> m.stickerName.let { n ->
                            // Для packed-стикеров берём часть имени после '|'
                            if (n.startsWith("GARROTEC_PACK_STICKER_V1:")) n.substringAfter('|', "Стикер").ifBlank { "Стикер" }
                            else n.ifBlank { "Стикер" }
                        }
                        else -> ""
                    }
                    // duration: voice → из волны, иначе → m.musicDuration.
                    MessageSummary(
                        m.id, textOut, m.sender == mine,
                        formatTimeOfDay(m.timestamp),
                        k, k in MediaKinds.mediaTypes, wave?.durationSec ?: m.musicDuration,
                        if (k == "music") m.musicArtist else "", wave?.levels ?: emptyList(),
                    )
                }
            }
        }
    }

    /**
     * createdAt is in seconds: 1.5 becomes 1500 ms. Zero or negative gives an empty string.
     */
    private fun formatAt(createdAt: Double): String =
        if (createdAt > 0.0) SimpleDateFormat("dd.MM HH:mm", Locale.getDefault()).format(Date((createdAt * 1000).toLong())) else ""
}
