package input

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController
import app.ui.compose.MusicMessage
import su.garrotec.viewmodel.MusicComment
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * The keyboard's send key in the music card's comment field (MusicBubbleContent2): a non-blank
 * [commentText] joins [comments] as mine at once, goes to [onSend] with the [track], and the field
 * empties and the keyboard hides. [kind] is the compiled lambda's slot.
 */
class SendCommentAction(
    private val onSend: (MusicMessage, String) -> Unit,
    private val track: MusicMessage,
    private val keyboardController: SoftwareKeyboardController?,
    private val commentText: MutableState<String>,
    private val comments: MutableState<List<MusicComment>>,
    private val kind: Int,
) : (KeyboardActionScope) -> Unit {
    override fun invoke(scope: KeyboardActionScope) = submit()

    /** Sends the comment, as the field's send button does too. */
    fun submit() {
        val text = commentText.value.trim()
        if (text.isEmpty()) return
        comments.value = comments.value + MusicComment(
            UUID.randomUUID().toString(), "Вы", text, true, SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date()),
        )
        onSend(track, text)
        commentText.value = ""
        keyboardController?.hide()
    }
}
