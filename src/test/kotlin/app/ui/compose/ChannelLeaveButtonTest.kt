package app.ui.compose

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.LocalServer
import su.garrotec.viewmodel.Channel
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInScreenTest

/** A subscriber leaves a channel from its profile: «Выйти из канала» (LogoutButtonContent) asks «Точно выйти?» first. */
@RunWith(RobolectricTestRunner::class)
class ChannelLeaveButtonTest : SignedInScreenTest() {
    @After
    fun clear() {
        LocalServer.replies.remove("/api/channel/leave")
    }

    @Test
    fun aSubscriberLeavesAfterTheSecondTap() {
        val vm = SignedInModel.signedIn(store)
        LocalServer.replies["/api/channel/leave"] = { JSONObject().put("success", true) }
        val before = LocalServer.requests.count { it.first == "/api/channel/leave" }
        vm.setCurrentChannel(Channel("c-leave", "Клуб любителей", "", ownerPk = "someone-else", role = "member", isSubscribed = true))
        compose.setContent { ChannelScreen(vm) {} }
        compose.onNodeWithContentDescription("Настройки").performClick()
        // The button waits while channels load (the screen's own load may still run).
        SignedInModel.awaitMain { !vm.channelLoading }
        compose.onNodeWithText("Выйти из канала").performClick()
        // The first tap only asks; nothing is sent yet.
        compose.onNodeWithText("Точно выйти?").assertExists()
        assertEquals(before, LocalServer.requests.count { it.first == "/api/channel/leave" })
        compose.onNodeWithText("Точно выйти?").performClick()
        SignedInModel.awaitMain { LocalServer.requests.count { it.first == "/api/channel/leave" } > before }
        assertEquals("c-leave", LocalServer.lastBody("/api/channel/leave")?.optString("channel_id"))
    }
}
