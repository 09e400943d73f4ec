/*
 * Tests ScreenActions and the invites screen in a signed-in session. MyInvitesContent is composed
 * with one InviteRow and must show the row's label. In the second test, the action built by
 * ScreenActions is invoked with a scanned string, which closes the scanner, stores the trimmed key
 * and leads to a friend-add request. That test's MainScope is cancelled in a finally block so its
 * coroutines stop with the test.
 */
package app.ui.compose

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.onNodeWithText
import kotlinx.coroutines.cancel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import app.invite.InviteStore
import su.garrotec.LocalServer
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInScreenTest

/** ScreenActions as the invites screen (kind 0) and the add-friend QR scanner (kind 2) use it. */
@RunWith(RobolectricTestRunner::class)
class ScreenActionsTest : SignedInScreenTest() {
    @Test
    fun myInvitesListsItsInvitesRows() {
        val app = SignedInModel.app as su.garrotec.GarrotecApplication
        // The InviteRow fields are positional; its label «Для Коли» is what the assertion below
        // looks for. The current-time state passed below is 1_700_000_100, 100 seconds after the
        // row's 1_700_000_000.
        val invites = mutableStateOf(listOf(InviteRow("inv-7", 1_700_000_000L, 0L, 3, 0, false, "Для Коли", 0L)))
        compose.setContent {
            // MyInvitesContent returns a content function that takes padding. It is invoked right
            // away with empty PaddingValues.
            MyInvitesContent(InviteStore(app), androidx.compose.ui.platform.LocalClipboardManager.current, app, kotlinx.coroutines.MainScope(), app,
                mutableStateOf(false), mutableStateOf(false), mutableStateOf(false), invites, mutableStateOf<String?>(null), mutableStateOf(1_700_000_100L))(androidx.compose.foundation.layout.PaddingValues())
        }
        compose.onNodeWithText("Для Коли").assertExists()
    }

    @Test
    fun aScannedKeyClosesTheScannerAndAddsTheFriend() {
        val vm = SignedInModel.signedIn(store)
        val scanner = mutableStateOf(true)
        val code = mutableStateOf("")
        val adding = mutableStateOf(false)
        // A dedicated scope, so any work ScreenActions launches can be cancelled in the finally
        // block.
        val scope = kotlinx.coroutines.MainScope()
        val done: () -> Unit = {}
        try {
            compose.runOnIdle {
                // done is cast to Function0<*> to match the parameter type. The scanned text has
                // spaces around it and a trailing newline.
                ScreenActions(scanner, code, mutableStateOf<String?>(null), mutableStateOf(false), mutableStateOf<Pair<String, String>?>(null), adding, done as kotlin.jvm.functions.Function0<*>, scope, SignedInModel.app as su.garrotec.GarrotecApplication, vm)
                    .invoke("  pk-erin-scan \n")
            }
            assertEquals(false, scanner.value)
            // The stored code is the scanned text with its whitespace trimmed.
            assertEquals("pk-erin-scan", code.value)
            // The add request is sent asynchronously, so the test polls until the body sent to
            // "/api/friends/add" contains the key.
            SignedInModel.awaitMain { LocalServer.lastBody("/api/friends/add")?.toString()?.contains("pk-erin-scan") == true }
        } finally {
            scope.cancel()
        }
    }
}
