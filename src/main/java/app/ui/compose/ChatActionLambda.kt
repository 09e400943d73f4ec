/*
 * Wraps each chat action's captured values in a small function object that runs the action when
 * invoked, so a UI callback can be passed around as data. Two of them change shared state: one
 * moves a player and records its position in a Compose state, and one rewrites an entry in the
 * loader's shared transfers map. The other two produce values on demand: a progress-reporting
 * input stream, and a photo message looked up in the forwarder's current channel.
 */
package app.ui.compose

import androidx.compose.runtime.MutableLongState
import androidx.media3.exoplayer.ExoPlayer
import app.io.ByteSink
import app.io.ByteStreamSource
import app.io.CatalogLoader
import app.io.TransferStatus
import app.link.MessageForwarder
import java.io.InputStream
import su.garrotec.viewmodel.ChannelRoomMessage

/** Captured-state actions for chat media and transfers. */
internal sealed interface ChatActionLambda {
    data class SeekPlayer(
        val seconds: Long,
        val playbackPosition: MutableLongState,
        val player: ExoPlayer
    ) : () -> Unit {
        /**
         * The position state is written before the seek, and play() runs afterwards, so a paused
         * player also starts playing.
         */
        override fun invoke() {
            playbackPosition.longValue = seconds
            player.seekTo(seconds)
            player.play()
        }
    }

    data class UpdateTransfer(
        val contentId: String,
        val transferStatus: TransferStatus,
        val sent: Long
    ) : () -> Unit {
        override fun invoke() {
            // Does nothing when no transfer is stored under contentId; otherwise the entry is
            // replaced by a copy with the new phase, done count reset to 0 and total set to sent.
            val stored = CatalogLoader.transfers[contentId] ?: return
            CatalogLoader.transfers[contentId] =
                stored.copy(phase = transferStatus, bytesDone = 0L, bytesTotal = sent)
        }
    }

    data class OpenTransferStream(
        val openInput: () -> InputStream?,
        val contentId: String,
        val totalBytes: Long
    ) : () -> InputStream? {
        override fun invoke(): InputStream? {
            val input = openInput() ?: return null
            // Wraps the stream so that read progress is reported for this transfer
            return ByteStreamSource(input, ByteSink(contentId, totalBytes))
        }
    }

    data class FindPhotoMessage(
        val viewModel: MessageForwarder,
        val channelId: String,
        val messageId: Long
    ) : () -> ChannelRoomMessage? {
        override fun invoke(): ChannelRoomMessage? {
            val state = viewModel.viewModel
            // Searches only when the open channel group matches channelId; a matching id of
            // another kind also gives null.
            return if (state.currentChannelGroup?.groupId == channelId) {
                state.currentChannelGroupMessages.firstOrNull {
                    it.messageId == messageId && it.kind == "photo"
                }
            } else {
                null
            }
        }
    }
}
