/*
 * Renders ChatScreen with a signed-in view model whose open chat holds one hand-added message. It
 * then checks the bubble's send time or file name, and that a long press opens the actions. Each
 * test builds its model from the shared store of SignedInScreenTest, opens a chat and adds to
 * vm.messages before setContent. Only then does it query the composed tree by text.
 */
package app.ui.compose

import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTouchInput
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.viewmodel.Message
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInScreenTest

/** Job: a view-once message or a document in the open chat is MessageBubble: its closed bubble or file card with its send time under it. */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xxhdpi")
class MessageBubbleTest : SignedInScreenTest() {
    @Test
    fun aViewOnceMessageShowsItsClosedBubbleAndItsTime() {
        val vm = SignedInModel.signedIn(store)
        vm.openChat("pk-bob", "bob")
        // An own message, since the sender is vm.publicKey, with empty text and an image id. The
        // timestamp is already a bare time, and the test expects it shown unchanged.
        vm.messages.add(Message("m-once", "", vm.publicKey, image = "img-1", timestamp = "10:15", viewOnce = true))
        compose.setContent { ChatScreen(vm, {}, {}, {}) }
        compose.onNodeWithText("10:15").assertExists()
    }

    /** A server time in UTC (a trailing Z) shows in the device's time zone, time and day: 22:15Z on 1 March is 01:15 on 2 March in Moscow. */
    @Test
    fun aUtcTimeShowsInTheDevicesTimeZone() {
        // TimeZone's default is process-wide, so the old value is kept here and restored in
        // finally. Otherwise every later test would format times in this zone.
        val zone = java.util.TimeZone.getDefault()
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Europe/Moscow"))
        try {
            val vm = SignedInModel.signedIn(store)
            vm.openChat("pk-bob", "bob")
            vm.messages.add(Message("m-once", "", vm.publicKey, image = "img-1", timestamp = "2025-03-01T22:15:00Z", viewOnce = true))
            compose.setContent { ChatScreen(vm, {}, {}, {}) }
            // Europe/Moscow is UTC+3, so 22:15Z becomes 01:15, past midnight. The day label
            // asserted next therefore moves to the following day.
            compose.onNodeWithText("01:15").assertExists()
            compose.onNodeWithText("2 МАРТА 2025").assertExists()
        } finally {
            java.util.TimeZone.setDefault(zone)
        }
    }

    @Test
    fun aDocumentShowsItsFileCardAndItsTime() {
        val vm = SignedInModel.signedIn(store)
        vm.openChat("pk-bob", "bob")
        // A document from the partner, with the card's file name taken from docFilename and a size
        // of 2048 bytes.
        vm.messages.add(Message("m-doc", "[\u0434\u043e\u043a\u0443\u043c\u0435\u043d\u0442]", "pk-bob", timestamp = "11:40", docId = "doc-1", docFilename = "report.pdf", docSize = 2048))
        compose.setContent { ChatScreen(vm, {}, {}, {}) }
        // A substring match, since the card's text node may carry more than the bare file name.
        compose.onNodeWithText("report.pdf", substring = true).assertExists()
        compose.onNodeWithText("11:40").assertExists()
    }

    @Test
    fun aLongPressOnADocumentOpensItsActions() {
        val vm = SignedInModel.signedIn(store)
        vm.openChat("pk-bob", "bob")
        vm.messages.add(Message("m-doc", "[\u0434\u043e\u043a\u0443\u043c\u0435\u043d\u0442]", "pk-bob", timestamp = "11:40", docId = "doc-1", docFilename = "report.pdf", docSize = 2048))
        compose.setContent { ChatScreen(vm, {}, {}, {}) }
        // The long press goes to the file-name node. The action entry asserted next exists only
        // once the menu is open.
        compose.onNodeWithText("report.pdf", substring = true).performTouchInput { longClick() }
        compose.onNodeWithText("\u041e\u0442\u043a\u0440\u044b\u0442\u044c").assertExists()
    }
}
