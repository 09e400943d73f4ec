package app.ui.compose

import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message

/**
 * A value the chat screen derives from the view model's snapshot state ([kind] 6, ChatScreenContent7's
 * message list model): the media groups of the open chat, each drawn as one column bubble by its
 * first message, its other members hidden from the list.
 *
 * Guess: the grouping rule is not in the code. Here a group is a run of two or more photos or
 * videos (not view-once) sent one after another by one sender, as the media queue sends them.
 */
class ViewModelDerived(private val viewModel: GarrotecViewModel, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        val groups = LinkedHashMap<String, List<Message>>()
        val hidden = HashSet<String>()
        var run = ArrayList<Message>()
        fun close() {
            if (run.size > 1) {
                groups[run[0].id] = run
                run.drop(1).forEach { hidden.add(it.id) }
            }
            run = ArrayList()
        }
        for (message in viewModel.messages) {
            val media = !message.viewOnce && (MessageDialogs.hasImage(message) || MessageDialogs.hasVideo(message))
            if (!media || (run.isNotEmpty() && run[0].sender != message.sender)) close()
            if (media) run.add(message)
        }
        close()
        return MediaColumnLayout(groups, hidden)
    }
}
