/*
 * Handles a tap on a message bubble as a callable object. In selection mode, it either reports the
 * message to the selection callback or stops its audio. Otherwise, for a tappable message, it
 * resets the download state and hands the message to the media tap action, along with setters that
 * write the download progress and result back into the shared states.
 */
package app.ui.compose

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import su.garrotec.viewmodel.Message

private class MessageClickHandler(private val selectionMode: Boolean,
    private val onMessageSelect: ((Message) -> Unit)?, private val message: Message,
    private val isTappable: Boolean,
    private val mediaTapAction: ((String, String, LongStateSetter, ChatScreenLambda) -> Unit)?,
    private val chatId: String,
    private val localMediaPath: MutableState<String>, private val playbackState: MutableState<Any>,
    private val isDownloadingLocal: MutableState<Boolean>,
    private val downloadFailed: MutableState<Boolean>,
    private val downloadProgress: MutableLongState, private val downloadTotal: MutableLongState) : Function0<Unit> {
    override fun invoke() {
        // When onMessageSelect is set, the message is passed on as a copy that carries the current
        // local media path.
        if (selectionMode) {
            if (onMessageSelect != null) {
                onMessageSelect.invoke(message.copy(localPath = localMediaPath.value))
            } else {
                MessageContent.stopAudioPlayback(message, playbackState)
            }
        } else if (isTappable) {
            // A tap while a download is already running does nothing, which keeps one download per
            // message.
            if (!isDownloadingLocal.value) {
                // Progress, total and the failure flag are cleared before the action starts, so no
                // stale numbers from an earlier attempt are shown.
                downloadFailed.value = false
                isDownloadingLocal.value = true
                downloadProgress.longValue = 0L
                downloadTotal.longValue = 0L
                mediaTapAction?.invoke(message.id, chatId,
                    LongStateSetter(downloadProgress, downloadTotal, 1),
                    ChatScreenLambda(onMessageSelect, message, localMediaPath,
                        isDownloadingLocal, downloadFailed, playbackState, 7)) ?: run {
                    isDownloadingLocal.value = false
                    downloadFailed.value = true
                }
            }
        }
    }
}
