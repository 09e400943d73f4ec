/*
 * Calls the invite dialog's actions directly inside runBlocking, with LocalServer answering the
 * invite endpoints and access tokens saved in serverStore. The create test catches the copied link
 * with an in-memory ClipboardManager and checks the stored last invite, the link and the request
 * body. The second test feeds malformed input to InviteLinks.isInviteLink and InviteStore. The
 * third runs a card's revoke action against a list state.
 */
package app.invite

import android.util.Base64
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import app.ui.compose.InviteCreator2
import app.ui.compose.LaunchLoadAction
import app.ui.compose.InviteRow
import java.security.MessageDigest
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.GarrotecApplication
import su.garrotec.LocalServer

/** Invite links, as the invite dialog creates them and stores the last one. */
@RunWith(RobolectricTestRunner::class)
@Config(application = GarrotecApplication::class)
class InviteLinksTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun servers() {
            // Set before any test runs, so the app takes LocalServer's address as its server.
            System.setProperty("garrotec.servers", LocalServer.baseUrl)
        }
    }

    private val app get() = ApplicationProvider.getApplicationContext<GarrotecApplication>()
    @Test
    fun newInviteSendsOnlyTheTokenHashAndCopiesALinkTheAddFriendBoxRecognises() {
        LocalServer.replies["/api/invites/create"] = { JSONObject().put("success", true).put("invite_id", "inv-1") }
        LocalServer.replies["/api/invites/list"] = { JSONObject().put("success", true).put("invites", JSONArray()) }
        var copied: AnnotatedString? = null
        // Keeps whatever the action copies, so the test can read the link back.
        val clipboard = object : ClipboardManager {
            override fun getText() = copied
            override fun setText(annotatedString: AnnotatedString) { copied = annotatedString }
        }
        val store = InviteStore(app)
        val now = System.currentTimeMillis() / 1000
        // Access and refresh tokens that expire now + 3600 and now + 86400 seconds.
        app.serverStore.saveTokens("access-1", "refresh-1", now + 3600, now + 86400)

        runBlocking {
            InviteCreator2(3600, app, store, app, 1, "", clipboard, mutableStateOf(false), mutableStateOf(null),
                mutableStateOf(false), mutableStateOf(emptyList<InviteRow>())).invoke(this)
        }

        val entry = store.loadLast()!!
        assertEquals("inv-1", entry.inviteId)
        assertEquals("garrotec://invite/" + entry.token, copied!!.text)
        // A link with surrounding spaces and a trailing newline must still count as an invite
        // link.
        assertTrue(InviteLinks.isInviteLink(" ${copied!!.text}\n"))
        val body = LocalServer.lastBody("/api/invites/create")!!
        val hash = MessageDigest.getInstance("SHA-256").digest(entry.token.toByteArray())
        // The request must carry the Base64 SHA-256 of the token as token_hash, and the token
        // itself must appear nowhere in the body.
        assertEquals(Base64.encodeToString(hash, Base64.NO_WRAP), body.getString("token_hash"))
        assertFalse(body.toString().contains(entry.token))
    }

    @Test
    fun onlyTheExactPrefixAndAWholeStoredInviteCount() {
        // The scheme is matched case-sensitively, and only at the start of the text.
        assertFalse(InviteLinks.isInviteLink("GARROTEC://invite/" + "x".repeat(20)))
        assertFalse(InviteLinks.isInviteLink("see garrotec://invite/abc"))
        val store = InviteStore(app)
        // An entry whose token is a single space is not returned by loadLast.
        store.saveLast(Entry(token = " ", inviteId = "inv-2", expiresAtSec = 0))
        assertEquals(null, store.loadLast())
    }

    @Test
    fun anInviteCardsRevokeRevokesItAndReloadsTheList() {
        LocalServer.replies["/api/invites/revoke"] = { JSONObject().put("success", true) }
        LocalServer.replies["/api/invites/list"] = { JSONObject().put("success", true).put("invites", JSONArray()) }
        val now = System.currentTimeMillis() / 1000
        app.serverStore.saveTokens("access-1", "refresh-1", now + 3600, now + 86400)
        // The list starts with one invite, inv-2, valid for an hour. The reload after revoke gets
        // an empty list from the server, so the state must end up empty.
        val invites = mutableStateOf(listOf(InviteRow("inv-2", now, now + 3600, 1, 0, false, null, 0)))
        // The card's «revoke» action (LaunchLoadAction) runs ChannelJoinAction in the screen's scope.
        runBlocking {
            LaunchLoadAction(this, invites.value[0], app, InviteStore(app), app, mutableStateOf(false), mutableStateOf<String?>(null), mutableStateOf(false), invites).invoke()
        }
        assertEquals("inv-2", LocalServer.lastBody("/api/invites/revoke")!!.getString("invite_id"))
        assertTrue(invites.value.isEmpty())
    }
}
