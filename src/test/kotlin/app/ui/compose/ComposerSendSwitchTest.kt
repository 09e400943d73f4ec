/*
 * Drives the chat screen's composer through typing and clearing text, and checks the «Отправить»
 * button each time. The chat with pk-bob is opened on the model before content is set, so
 * ChatScreen starts inside that chat.
 */
package app.ui.compose

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInScreenTest

/** Job: the composer shows the send button once text is typed and the record button again when the field is emptied (ComposerContentSwitch). */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ComposerSendSwitchTest : SignedInScreenTest() {
    @Test
    fun theSendButtonShowsOnlyWithText() {
        val vm = SignedInModel.signedIn(store)
        vm.openChat("pk-bob", "bob")
        compose.setContent { ChatScreen(vm, {}, {}, {}) }
        // An empty field starts without the send button.
        compose.onNodeWithContentDescription("Отправить").assertDoesNotExist()
        // onNode needs exactly one node with a set-text action, so the composer must be the
        // screen's only editable field.
        compose.onNode(hasSetTextAction()).performTextInput("Привет")
        compose.onNodeWithContentDescription("Отправить").assertExists()
        // Replacing the text with "" empties the field, which brings the record state back and
        // hides the send button again.
        compose.onNode(hasSetTextAction()).performTextReplacement("")
        compose.onNodeWithContentDescription("Отправить").assertDoesNotExist()
    }
}
