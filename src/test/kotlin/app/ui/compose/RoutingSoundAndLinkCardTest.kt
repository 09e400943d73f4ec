/*
 * Covers three flows of the signed-in app against LocalServer: an outside request to open a chat,
 * a bot page's sound fetched into PelviVelSound's cache, and a message link shown as a card with
 * its page's title. The after hook removes the stubbed replies and both the cache and the missing
 * entry for "ding.mp3". Without this, a later run would find that sound already resolved and would
 * not fetch it again.
 */
package app.ui.compose

import androidx.compose.ui.Modifier
import androidx.compose.ui.test.onAllNodesWithText
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pelvivel.PelviVelView
import pelvivel.UiParser
import su.garrotec.LocalServer
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInScreenTest

/** The app's start routing (ChatNavigationSetter), a bot page's sound (prefetchUiSound) and a message link's card (CaseLoader). */
@RunWith(RobolectricTestRunner::class)
class RoutingSoundAndLinkCardTest : SignedInScreenTest() {
    @After
    fun clear() {
        LocalServer.replies.remove("/api/media/sign")
        LocalServer.replies.remove("/api/media/ding.mp3")
        LocalServer.replies.remove("/api/page")
        PelviVelSound.cache.remove("ding.mp3")
        PelviVelSound.missing.remove("ding.mp3")
    }

    @Test
    fun aChatRequestedFromOutsideOpensInTheApp() {
        val vm = SignedInModel.signedIn(store)
        compose.setContent { GarrotecApp(vm) }
        compose.runOnIdle { vm.requestExternalChatOpen("pk-bob", "bob") }
        // The nonce goes back to null once the request has been consumed. After that, the current
        // chat is the requested key and the pending external id has been emptied.
        compose.waitUntil(10_000) { vm.externalChatRequestNonce == null }
        assertEquals("pk-bob", vm.currentChatId)
        assertEquals("", vm.externalChatId)
    }

    @Test
    fun aPagesSoundIsFetchedIntoTheCacheOnce() {
        SignedInModel.signedIn(store)
        // The expiry is in epoch seconds, one hour after now, so the signed URL's expires and
        // expires_at values lie in the future.
        val expires = System.currentTimeMillis() / 1000 + 3600
        LocalServer.replies["/api/media/sign"] = {
            JSONObject().put("success", true).put("url", "${LocalServer.baseUrl}/api/media/ding.mp3?expires=$expires&sig=s").put("expires_at", expires)
        }
        // The media path answers with JSON. The cached file's text is therefore that object
        // serialized, which is what the last assertion compares.
        LocalServer.replies["/api/media/ding.mp3"] = { JSONObject().put("pcm", "0123") }
        // The spec is UiParser.PREFIX followed by JSON with one sound element at volume 0.5. The
        // !! fails the test if parsing returns null.
        val spec = UiParser.parseScreen(UiParser.PREFIX + """{"id": "s", "body": [{"type": "sound", "play": "ding.mp3", "volume": 0.5}]}""")!!
        compose.setContent { PelviVelView.TransitionView(spec, {}, {}, Modifier, "bot", "m1") }
        // Waits for either outcome, cached or marked missing. The next line then tells which one
        // happened, so a failed fetch fails on an assertion instead of timing out.
        compose.waitUntil(20_000) { PelviVelSound.cache["ding.mp3"] != null || "ding.mp3" in PelviVelSound.missing }
        assertEquals(false, "ding.mp3" in PelviVelSound.missing)
        assertEquals("""{"pcm":"0123"}""", PelviVelSound.cache["ding.mp3"]!!.readText())
    }

    @Test
    fun aMessagesLinkShowsItsPagesTitle() {
        val vm = SignedInModel.signedIn(store)
        // The page reply carries an og:title meta tag, and its content «Cat page» is the title the
        // card must show.
        LocalServer.replies["/api/page"] = { JSONObject().put("html", "<meta property='og:title' content='Cat page'>") }
        vm.openChat("pk-bob", "bob")
        // The message text embeds LocalServer's URL for "/api/page", so the link's page is fetched
        // from the stub above.
        vm.messages.add(su.garrotec.viewmodel.Message("m-l", "see ${LocalServer.baseUrl}/api/page", "pk-bob"))
        compose.setContent { ChatScreen(vm, {}, {}, {}) }
        compose.waitUntil(20_000) { compose.onAllNodesWithText("Cat page").fetchSemanticsNodes().isNotEmpty() }
    }
}
