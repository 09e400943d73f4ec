/*
 * Tests the share sheet, which is shown while the view model's pendingShare is not null. The first
 * test picks a friend and sends the shared text. It advances the main looper's clock by hand until
 * "/api/send" is requested and pendingShare is cleared. The other tests check how shared items are
 * drawn: a document as a card, and five photos whose head reveals the rest when tapped.
 */
package app.ui.compose

import android.os.Looper
import java.time.Duration
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.share.SharePayload
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import su.garrotec.LocalServer
import app.attachment.CryptoManager
import su.garrotec.viewmodel.Friend
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInScreenTest

/** The share sheet: what another app shared goes to the friend picked in it, and the sheet then closes. */
@RunWith(RobolectricTestRunner::class)
class ShareSheetTest : SignedInScreenTest() {
    @Test
    fun aSharedTextGoesToThePickedFriendAndTheSheetCloses() {
        LocalServer.replies["/api/send"] = { JSONObject().put("success", true).put("message_id", "srv-share") }
        val vm = SignedInModel.signedIn(store)
        // The friend's crypto key is set to this device's own identity public key, so a key exists
        // for encrypting to "pk-bob". The !! fails the test if there is none.
        vm.friendCryptoKeys["pk-bob"] = CryptoManager.getIdentityPublicKey(SignedInModel.app)!!
        vm.friends.add(Friend("pk-bob", "bob"))
        vm.pendingShare = SharePayload(arrayListOf(), "Смотри, что нашёл")
        // The sheet is composed only while pendingShare is not null, so clearing it removes the
        // sheet.
        compose.setContent { vm.pendingShare?.let { ShareSheet(vm, it) } }
        compose.onNodeWithText("Смотри, что нашёл").assertExists()
        compose.onNodeWithText("bob").performClick()
        // After a friend is picked, the send button's label names that friend.
        compose.onNodeWithText("Отправить: bob").performClick()
        // The send opens bob's chat and waits on the main looper's clock; it is moved on by hand.
        compose.waitUntil(30_000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); LocalServer.lastBody("/api/send") != null }
        assertEquals("pk-bob", LocalServer.lastBody("/api/send")?.optString("friend_key"))
        // The sheet closes by setting pendingShare back to null.
        compose.waitUntil(30_000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); vm.pendingShare == null }
    }

    @Test
    fun aSharedDocumentShowsAsItsCard() {
        val vm = SignedInModel.signedIn(store)
        // The ShareItem fields are positional: uri, MIME type, display name, size 2048 and the
        // DOCUMENT attachment type.
        val doc = app.share.ShareItem(android.net.Uri.parse("content://docs/report.pdf"), "application/pdf", "Отчёт.pdf", 2048, app.share.AttachmentType.DOCUMENT)
        vm.pendingShare = SharePayload(arrayListOf(doc), "")
        compose.setContent { vm.pendingShare?.let { ShareSheet(vm, it) } }
        compose.onNodeWithText("Отчёт.pdf").assertExists()
    }

    @Test
    fun aTapOnTheHeadShowsAllTheSharedPhotos() {
        val vm = SignedInModel.signedIn(store)
        // Five photos are shared. The head shows four of them and a «+1» tile for the one left
        // over, 5 − 4 = 1.
        val photos = (1..5).mapTo(ArrayList()) {
            app.share.ShareItem(android.net.Uri.parse("content://media/$it"), "image/jpeg", "фото$it.jpg", 1024, app.share.AttachmentType.IMAGE)
        }
        vm.pendingShare = SharePayload(photos, "")
        compose.setContent { vm.pendingShare?.let { ShareSheet(vm, it) } }
        compose.onNodeWithText("фото5.jpg").assertDoesNotExist()
        // Tapping «+1» shows every shared photo, including the fifth.
        compose.onNodeWithText("+1").performClick()
        compose.onNodeWithText("фото5.jpg").assertExists()
    }
}
