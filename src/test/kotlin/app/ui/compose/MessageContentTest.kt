/*
 * Drives ChatScreen with a real view model against LocalServer. Its replies map gives each API
 * path a canned JSON answer, and lastBody returns the latest request body sent to a path. One test
 * long-presses a photo, picks the sticker action and names the sticker in the editor, then checks
 * the saved name and the new entry in myStickers. The other opens a music card's comments, sends
 * one, and checks the track id and text that reach the server.
 */
package app.ui.compose

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import su.garrotec.LocalServer
import su.garrotec.viewmodel.Message
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInScreenTest

/** Jobs of the message content: a photo becomes a sticker through the sticker editor; a music card takes comments. */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xxhdpi")
class MessageContentTest : SignedInScreenTest() {
    @Test
    fun aPhotoFromTheMenuIsSavedAsASticker() {
        // The sticker_id returned here is what the final wait looks for in vm.myStickers.
        LocalServer.replies["/api/sticker/save"] = { JSONObject().put("success", true).put("sticker_id", "st-1") }
        val vm = SignedInModel.signedIn(store)
        vm.openChat("pk-bob", "bob")
        // A real 4×4 PNG, Base64-encoded with default flags, so the bubble and the sticker editor
        // get an image that actually decodes.
        val png = java.io.ByteArrayOutputStream().also {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        vm.messages.add(Message("m-p", "Кот на окне", "pk-bob", image = android.util.Base64.encodeToString(png, 0)))
        compose.setContent { ChatScreen(vm, {}, {}, {}) }
        // With the clock held, the long-press menu is advanced by a fixed 1000 ms before its item
        // is clicked. The clock then runs freely again for the editor.
        compose.mainClock.autoAdvance = false
        compose.onNodeWithText("Кот на окне").performTouchInput { longClick() }
        compose.mainClock.advanceTimeBy(1_000)
        compose.onNodeWithText("Сделать стикером").performClick()
        compose.mainClock.autoAdvance = true
        // Each poll idles the main looper so main-thread work posted by the editor runs before the
        // title is looked up. The wait gives up after 10 s.
        compose.waitUntil(10_000) { shadowOf(android.os.Looper.getMainLooper()).idle(); compose.onAllNodes(androidx.compose.ui.test.hasText("Новый стикер")).fetchSemanticsNodes().isNotEmpty() }
        // Two matchers combined pick the editable node whose text includes the label, so the name
        // goes into the right field.
        compose.onNode(hasSetTextAction() and androidx.compose.ui.test.hasText("Название")).performTextInput("Кот")
        compose.onNodeWithText("Сохранить стикер").performClick()
        // Waits until the server's sticker_id shows up locally, so the request has been answered
        // before its body is read.
        SignedInModel.awaitMain { vm.myStickers.any { it.stickerId == "st-1" } }
        assertEquals("Кот", LocalServer.lastBody("/api/sticker/save")?.optString("name"))
    }

    /** The music card's comments chip opens its comments; a comment sent there goes to the server for the track. */
    @Test
    fun aCommentOnAMusicCardGoesToTheServer() {
        LocalServer.replies["/api/music_comment"] = { JSONObject().put("success", true) }
        val vm = SignedInModel.signedIn(store)
        vm.openChat("pk-bob", "bob")
        vm.messages.add(Message("m-m", "", "pk-bob", musicId = "t-7", musicTitle = "Группа крови", musicArtist = "Кино"))
        compose.setContent { ChatScreen(vm, {}, {}, {}) }
        compose.onNodeWithContentDescription("Комментарии").performClick()
        // The first editable node is the comment field opened by the chip, and the IME action on
        // it sends.
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("Классика")
        compose.onAllNodes(hasSetTextAction()).onFirst().performImeAction()
        // Sending is asynchronous, so the test waits until a body has reached this path before
        // checking music_id and text.
        SignedInModel.awaitMain { LocalServer.lastBody("/api/music_comment") != null }
        assertEquals("t-7", LocalServer.lastBody("/api/music_comment")?.optString("music_id"))
        assertEquals("Классика", LocalServer.lastBody("/api/music_comment")?.optString("text"))
    }
}
