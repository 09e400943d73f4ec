/*
 * Shows a chat's apps dialog behind a visibility flag and checks that its back arrow clears the
 * flag. openChat selects the chat first. ComposeContent returns a composable, which setContent
 * invokes only while open is true.
 */
package app.miniapp.ui

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInScreenTest

/** Job: a chat's apps dialog (ComposeContent kind 5) shows the Lios apps page for the chat, and its back arrow closes it. */
@RunWith(RobolectricTestRunner::class)
class ChatAppsDialogTest : SignedInScreenTest() {
    @Test
    fun theAppsPageOpensForTheChatAndItsBackArrowCloses() {
        val vm = SignedInModel.signedIn(store)
        vm.openChat("pk-bob", "bob")
        val open = mutableStateOf(true)
        // ComposeContent(...) builds the composable and the trailing () calls it within this
        // composition.
        compose.setContent { if (open.value) ComposeContent(vm, "pk-bob", LocalContext.current, open)() }
        // Waits up to 10 s for any node with the text «Приложения».
        compose.waitUntil(10_000) { compose.onAllNodesWithTextCount("Приложения") > 0 }
        compose.onNodeWithText("←").performClick()
        compose.waitForIdle()
        assertEquals(false, open.value)
    }

    /**
     * Counts matching nodes without asserting, so waitUntil can poll it while none exist yet.
     */
    private fun androidx.compose.ui.test.junit4.ComposeContentTestRule.onAllNodesWithTextCount(text: String) =
        onAllNodes(androidx.compose.ui.test.hasText(text)).fetchSemanticsNodes().size
}
