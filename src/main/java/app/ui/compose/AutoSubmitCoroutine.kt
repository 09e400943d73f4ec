package app.ui.compose

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import java.util.concurrent.atomic.AtomicBoolean
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message

/** Sends the pending text when the input field is still empty */
class AutoSubmitCoroutine(
    private val recordingEnabled: Boolean,
    private val pendingVoskText: String,
    private val messageText: MutableState<String>,
    private val viewModel: GarrotecViewModel,
    private val message: Message,
    private val isSendingQuestion: MutableState<Boolean>,
    private val questionError: MutableState<String?>,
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
        // The recognised text is sent as the user's question; messageText is passed along with the
        // other state holders.
        sendVoiceRequest(
            userText = pendingVoskText,
            viewModel = viewModel,
            message = message,
            isSendingQuestion = isSendingQuestion,
            questionError = questionError,
            answerTitle = answerTitle,
            userInput = userInput,
            bankId = bankId,
            nonEmptyCountries = nonEmptyCountries,
            messageText = messageText
        )
    }
}
