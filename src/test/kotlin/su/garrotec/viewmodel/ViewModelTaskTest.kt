/*
 * Starts two server requests at once, for the retention policy and a channel's members. It then
 * waits on the main looper until both answers are applied to the view model. The @After removes
 * both canned replies so they don't leak into other tests.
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

/** The main-thread steps that ViewModelTask runs for the jobs: the retention policy and a channel's members, from the server's answers. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ViewModelTaskTest {
    private val store = ViewModelStore()

    @After
    fun clear() {
        store.clear()
        LocalServer.replies.remove("/api/server_info")
        LocalServer.replies.remove("/api/channel/admins")
    }

    @Test
    fun retentionPolicyAndChannelMembersAreApplied() {
        val vm = SignedInModel.signedIn(store)
        LocalServer.replies["/api/server_info"] = {
            JSONObject().put("ok", true).put("message_retention", JSONObject().put("read_days", 7).put("unread_days", 30))
        }
        LocalServer.replies["/api/channel/admins"] = {
            JSONObject().put("success", true).put("members", JSONArray().put(JSONObject().put("user_pk", "pk-bob").put("username", "bob")))
        }
        vm.refreshRetentionPolicy()
        vm.loadChannelMembers("ch-1")
        // Waits on both results, since the two requests may finish in either order.
        awaitMain { vm.retentionUnreadDays == 30 && vm.channelMembers.isNotEmpty() }
        assertEquals(7, vm.retentionReadDays)
        assertEquals("bob", vm.channelMembers.single().username)
        // The member in the reply has no role, and the test expects subscriber for it.
        assertEquals("subscriber", vm.channelMembers.single().role)
    }
}
