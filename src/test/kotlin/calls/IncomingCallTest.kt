package calls

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.ui.compose.GarrotecApp
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import su.garrotec.LocalServer
import su.garrotec.LocalSocket
import su.garrotec.viewmodel.GarrotecViewModelConnectWsClosure1x1
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInScreenTest

/** Jobs: a call offer arriving over the socket shows the incoming-call screen; declining tells the server; accepting starts the call; the chat's call button places one. */
@RunWith(RobolectricTestRunner::class)
class IncomingCallTest : SignedInScreenTest() {
    @After
    fun forgetReplies() {
        LocalServer.replies.remove("/api/call/answer")
        LocalServer.replies.remove("/api/call/end")
    }

    /** The app signed in, with a call offer of [type] for call [id] arriving over its socket. */
    private fun ring(id: String, type: String): su.garrotec.viewmodel.GarrotecViewModel {
        shadowOf(SignedInModel.app).grantPermissions(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA)
        // The call setup was offered before (CallPermissionCheckLambda asks once per install).
        SignedInModel.app.getSharedPreferences("garrotec_call_setup", android.content.Context.MODE_PRIVATE).edit().putBoolean("prompted_v3", true).apply()
        val vm = SignedInModel.signedIn(store)
        vm.ws = LocalSocket
        compose.setContent { GarrotecApp(vm) }
        val offer = JSONObject().put("type", "call_incoming").put("call_id", id).put("caller_pk", "pk-bob")
            .put("call_type", type).put("sdp_offer", "v=0").put("aes_key_enc", "")
        GarrotecViewModelConnectWsClosure1x1(vm).onMessage(LocalSocket, offer.toString())
        return vm
    }

    @Test
    fun aCallOfferOverTheSocketRingsAndDecliningTellsTheServer() {
        LocalServer.replies["/api/call/answer"] = { JSONObject().put("success", true) }
        ring("call-7", "video")
        SignedInModel.awaitText(compose, "Входящий видеозвонок")
        compose.onNodeWithText("Камера и микрофон включатся после ответа").assertExists()

        compose.onNodeWithContentDescription("Отклонить").performClick()
        SignedInModel.awaitMain { LocalServer.lastBody("/api/call/answer") != null }
        val answer = LocalServer.lastBody("/api/call/answer")!!
        assertEquals("call-7", answer.getString("call_id"))
        assertFalse(answer.getBoolean("accepted"))
        compose.onNodeWithText("Входящий видеозвонок").assertDoesNotExist()
    }

    @Test
    fun acceptingStartsTheCallServiceAndACallWebRtcCannotCarryEndsAndTellsTheServer() {
        LocalServer.replies["/api/call/end"] = { JSONObject().put("success", true) }
        val vm = ring("call-8", "audio")
        SignedInModel.awaitText(compose, "Входящий звонок")
        compose.onNodeWithContentDescription("Принять").performClick()
        val started = generateSequence { shadowOf(SignedInModel.app).nextStartedService }
            .first { it.component?.className == su.garrotec.call.CallForegroundService::class.java.name }
        assertEquals("garrotec.call.START", started.action)
        assertEquals("call-8", started.getStringExtra("call_id"))
        // WebRTC's native part is not on this JVM: the answer fails, the call ends and the server hears it.
        SignedInModel.awaitMain { LocalServer.lastBody("/api/call/end")?.optString("call_id") == "call-8" }
        assertEquals("call-8", LocalServer.lastBody("/api/call/end")!!.getString("call_id"))
        SignedInModel.awaitMain { vm.activeCall == null }
        assertNull(vm.activeCall)
    }

    @Test
    fun theChatsCallButtonPlacesACallThatEndsWhenWebRtcCannotCarryIt() {
        LocalServer.replies["/api/call/end"] = { JSONObject().put("success", true) }
        shadowOf(SignedInModel.app).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        val vm = SignedInModel.signedIn(store)
        vm.openChat("pk-bob", "bob")
        compose.setContent { app.ui.compose.ChatScreen(vm, {}, {}, {}) }
        compose.onNodeWithContentDescription("Аудиозвонок").performClick()
        val started = generateSequence { shadowOf(SignedInModel.app).nextStartedService }
            .first { it.component?.className == su.garrotec.call.CallForegroundService::class.java.name }
        assertEquals("bob", started.getStringExtra("peer_name"))
        assertEquals("audio", started.getStringExtra("call_type"))
        // WebRTC's native part is not on this JVM: the offer can't be made, so the call ends at once and the server hears it.
        SignedInModel.awaitMain { LocalServer.lastBody("/api/call/end")?.optString("call_id") == started.getStringExtra("call_id") }
        assertEquals(started.getStringExtra("call_id"), LocalServer.lastBody("/api/call/end")!!.getString("call_id"))
        assertEquals("start_failed", LocalServer.lastBody("/api/call/end")!!.getString("reason"))
        SignedInModel.awaitMain { vm.activeCall == null }
        assertNull(vm.activeCall)
    }
}
