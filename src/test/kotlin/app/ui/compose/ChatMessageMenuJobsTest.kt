/*
 * Long-presses a message in the open chat to bring up its action menu, then checks that «Выделить
 * фрагмент» opens the fragment selection dialog. openMenuOn signs in, adds one message from pk-bob
 * and draws ChatScreen. It then stops the test clock and advances it by hand after the long press,
 * so the menu's animation has run before the next tap.
 */
package app.ui.compose

import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.viewmodel.Message
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInScreenTest

/** A job of a message's action menu in the open chat: the fragment selection (its edit, reaction, pin and delete: MessageActionMenuTest). */
@RunWith(RobolectricTestRunner::class)
class ChatMessageMenuJobsTest : SignedInScreenTest() {
    private fun openMenuOn(text: String): su.garrotec.viewmodel.GarrotecViewModel {
        val vm = SignedInModel.signedIn(store)
        vm.openChat("pk-bob", "bob")
        vm.messages.add(Message("m-7", text, "pk-bob"))
        compose.setContent { ChatScreen(vm, {}, {}, {}) }
        // autoAdvance is turned off only after setContent. From then on, every wait is an explicit
        // advanceTimeBy.
        compose.mainClock.autoAdvance = false
        compose.onNodeWithText(text).performTouchInput { longClick() }
        compose.mainClock.advanceTimeBy(1_000)
        return vm
    }

    @Test
    fun theFragmentItemOpensTheSelectionDialog() {
        openMenuOn("раз два три")
        compose.onNodeWithText("Выделить фрагмент").performClick()
        compose.mainClock.advanceTimeBy(1_000)
        // «раз два три» is three three-letter words plus two spaces, so 3 × 3 + 2 gives the 11
        // characters the dialog shows.
        compose.onNodeWithText("11 символов").assertExists()
    }
}
