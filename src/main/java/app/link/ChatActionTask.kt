package app.link

internal class ChatActionTask(private val presenter: MessageForwarder, private val channelId: String, private val text: String, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                // The chat is opened first so the message goes to this chat.
                presenter.openChatWith(channelId)
                presenter.viewModel.sendMessage(text)
            }
            1 -> {
                presenter.viewModel.run {
                    // Does nothing if the user has since left this channel.
                    if (currentChannel?.channelId != channelId) return@run
                    val posts = currentChannelPosts
                    // Likes only a post present in the loaded list.
                    if (posts.any { it.postId == text }) likePost(text)
                }
            }
            else -> {
                presenter.viewModel.run {
                    if (currentChannel?.channelId != channelId) return@run
                    // Группа уже открыта — перезагружаем её сообщения
                    if (currentChannelGroup?.groupId == text) {
                        loadChannelGroupMessages(text)
                        return@run
                    }
                    // An unknown group id is ignored.
                    currentChannelGroups.firstOrNull { it.groupId == text }?.let { openChannelGroupChat(it) }
                }
            }
        }
    }
}
