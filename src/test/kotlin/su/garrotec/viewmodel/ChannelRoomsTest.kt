/*
 * Checks that voting in a channel group poll posts the vote and then reloads the current group's
 * messages. The messages reply is built from the last vote body, so the reloaded poll carries the
 * voted message id and option only if the vote request was sent before the reload.
 */
package su.garrotec.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModelStore
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.LocalServer
import su.garrotec.viewmodel.SignedInModel.awaitMain

/** Channel group rooms: voting in a room poll through the view model reloads the room with the vote. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChannelRoomsTest {
    private val store = ViewModelStore()

    @After
    fun clearModels() = store.clear()

    @Test
    fun aVoteGoesToTheServerAndTheRoomReloadsWithIt() {
        val vm = SignedInModel.signedIn(store)
        // Both the vote and the reload act on this current group, and its id must reach the
        // messages request.
        vm.currentChannelGroup = ChannelGroupChat("g-1", "ch-1", "Обсуждение")
        LocalServer.replies["/api/channel/group/poll/vote"] = { JSONObject().put("success", true) }
        LocalServer.replies["/api/channel/group/messages"] = {
            val vote = LocalServer.lastBody("/api/channel/group/poll/vote")!!
            JSONObject().put("success", true).put("messages", JSONArray().put(JSONObject()
                .put("message_id", vote.getLong("message_id")).put("kind", "poll").put("text", "Когда встречаемся?")
                .put("poll_options", JSONArray().put("Сегодня").put("Завтра"))
                .put("poll_votes", JSONArray().put(0).put(1)).put("my_vote", vote.getInt("option_index"))))
        }

        // Message 7, option 1: the reply echoes these as message_id 7 and my_vote 1, which the
        // assertion below expects.
        vm.voteChannelGroupPoll(7L, 1)
        awaitMain { vm.currentChannelGroupMessages.isNotEmpty() }

        val poll = vm.currentChannelGroupMessages.single()
        assertEquals(listOf<Any>(7L, "poll", "Когда встречаемся?", listOf("Сегодня", "Завтра"), listOf(0, 1), 1),
            listOf(poll.messageId, poll.kind, poll.text, poll.pollOptions, poll.pollVotes, poll.myVote))
        // The reload is addressed by the group id g-1, not by the channel id ch-1.
        assertEquals("g-1", LocalServer.lastBody("/api/channel/group/messages")!!.getString("group_id"))
    }
}
