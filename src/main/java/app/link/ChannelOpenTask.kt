package app.link

internal class ChannelOpenTask(private val presenter: MessageForwarder, private val channelId: String, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> presenter.openChatWith(channelId)
            else -> presenter.viewModel.channels.firstOrNull { it.channelId == channelId }?.let { presenter.viewModel.openChannel(it) }
        }
    }
}
