package app.ui.compose

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import java.util.concurrent.atomic.AtomicBoolean
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message

/** The gallery video page's load effect (galleryVideoPage): loads the video once the page is current and has no local path yet */
class AutoSubmitCoroutine(
    private val recordingEnabled: Boolean,
    private val pendingVoskText: String,
    private val messageText: MutableState<String>,
    private val viewModel: GarrotecViewModel,
    private val message: Message,
    private val isSendingQuestion: MutableState<Boolean>,
    private val questionError: MutableState<Boolean>,
    private val answerTitle: MutableLongState,
    private val userInput: MutableLongState,
    private val bankId: AtomicBoolean,
    private val nonEmptyCountries: Set<String>
) {
    fun submit() {
        // Nothing is sent unless recording is on, the field is blank and there is pending
        // recognised text.
        if (!recordingEnabled) return
        // Text the user has typed takes priority, so the recognised text is not sent over it.
        if (messageText.value.isNotBlank()) return
        if (pendingVoskText.isBlank()) return
        // The video id is loaded (loadVideo); the decrypted file's path lands in messageText.
        loadVideo(pendingVoskText, viewModel, message, isSendingQuestion, questionError, answerTitle, userInput, bankId, nonEmptyCountries, messageText)
    }
}
