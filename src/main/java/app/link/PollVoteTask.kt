package app.link

import android.hardware.camera2.CameraCaptureSession

internal class PollVoteTask(private val index: Int, private val kind: Int, private val pollId: Long, private val owner: Any?, private val extra: Any?) : Runnable {
    override fun run() {
        when (kind) {
            0 -> run {
                // Голос в опросе группы: index — индекс варианта.
                val a = owner as MessageForwarder
                // The vote goes ahead only for a poll in the loaded messages, while its group is
                // still open.
                val m = a.viewModel.currentChannelGroupMessages.firstOrNull { it.messageId == pollId && it.kind == "poll" } ?: return@run
                if (a.viewModel.currentChannelGroup?.groupId != extra as String?) return@run
                // An out-of-range option index is dropped.
                if (index >= 0 && index < m.pollOptions.size) a.viewModel.voteChannelGroupPoll(pollId, index)
            }
            else -> {
                (owner as CameraCaptureSession.CaptureCallback).onCaptureSequenceCompleted(extra as CameraCaptureSession, index, pollId)
            }
        }
    }

}
