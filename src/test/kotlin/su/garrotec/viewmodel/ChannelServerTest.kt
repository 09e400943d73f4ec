package su.garrotec.viewmodel

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.viewmodel.SignedInModel.app
import su.garrotec.viewmodel.SignedInModel.awaitMain

/**
 * On the stand-in server (stubs/server, started here): Alice registers, creates a channel and posts to it through the
 * view model's own jobs; Bob, on another device, joins by the invite code, finds it in his channel list with her post
 * and comments on it, and his comment shows in her app.
 */
@RunWith(RobolectricTestRunner::class)
class ChannelServerTest : StandInServerTest("garrotec-server") {
    @Test
    fun channelCreatedAndPostedToIsListedForASecondAccount() {
        val vm = aliceInTheApp()
        assertTrue(vm.error.toString(), vm.loggedIn)

        var code: String? = null
        vm.createChannel("Новости", "О важном", 200) { ok, message -> if (ok) code = message else error(message) }
        awaitMain { code != null && vm.channels.isNotEmpty() }
        vm.openChannel(vm.channels.single())
        var posted: Boolean? = null
        vm.publishPost("Первый пост") { posted = it }
        awaitMain { posted != null }
        assertEquals(true, posted)

        val bob = SignedInModel.bobRegisters(url)
        assertTrue(post("/api/channel/join", bob, JSONObject().put("invite_code", "garrotec://channel/$code")).getBoolean("joined"))
        val listed = post("/api/channel/list", bob, JSONObject()).getJSONArray("channels").getJSONObject(0)
        assertEquals("Новости", listed.getString("title"))
        assertEquals(true, listed.getBoolean("e2ee_enabled"))
        val posts = post("/api/channel/posts", bob, JSONObject().put("channel_id", listed.getString("channel_id"))).getJSONArray("posts")
        assertEquals("alice-key", posts.getJSONObject(0).getString("author_pk"))

        // Bob comments on her post; his comment shows under it in Alice's app.
        val postId = posts.getJSONObject(0).getString("post_id")
        post("/api/channel/post/comment", bob, JSONObject().put("post_id", postId).put("text", "Отличный пост"))
        vm.loadComments(postId)
        awaitMain { vm.currentPostComments.isNotEmpty() }
        assertEquals(listOf("Отличный пост" to "bob"), vm.currentPostComments.map { it.text to it.authorName })
    }
}
