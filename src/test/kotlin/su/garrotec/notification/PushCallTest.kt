package su.garrotec.notification

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import androidx.core.app.NotificationCompat
import kotlinx.coroutines.CompletableDeferred
import okhttp3.Request
import okhttp3.WebSocket
import okio.ByteString
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.GraphicsMode
import su.garrotec.LocalServer
import su.garrotec.MainActivity
import su.garrotec.start.AppStart
import su.garrotec.viewmodel.SignedInModel.app

/** Job: a call offer that the push service's socket receives rings as a call notification, which opens the incoming-call screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PushCallTest {
    private val servers: String? = System.getProperty("garrotec.servers")
    private var controller: ActivityController<out Activity>? = null
    private var service: ServiceController<GarrotecPushService>? = null

    private object Socket : WebSocket {
        override fun request() = Request.Builder().url(LocalServer.baseUrl + "/ws").build()
        override fun queueSize() = 0L
        override fun send(text: String) = true
        override fun send(bytes: ByteString) = true
        override fun close(code: Int, reason: String?) = true
        override fun cancel() {}
    }

    @After
    fun cleanUp() {
        service?.destroy()
        controller?.let { runCatching { it.pause().stop() }; it.destroy() }
        LocalServer.replies.remove("/api/auth/register_v2")
        servers?.let { System.setProperty("garrotec.servers", it) }
    }

    private fun calls() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        .filter { it.category == NotificationCompat.CATEGORY_CALL }

    @Test
    fun aPushedCallRingsAndItsNotificationOpensTheIncomingCallScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        LocalServer.replies["/api/auth/register_v2"] = {
            JSONObject().put("success", true).put("access_token", "access-1").put("refresh_token", "refresh-1")
                .put("access_expires_at", System.currentTimeMillis() / 1000 + 3600)
                .put("refresh_expires_at", System.currentTimeMillis() / 1000 + 86400)
        }
        System.setProperty("garrotec.servers", LocalServer.baseUrl)
        val activity = AppStart.launch(LocalServer.baseUrl).also { controller = it }.get()
        AppStart.settle(3000)
        (activity as MainActivity).viewModel!!.register("alice", "pk-alice")
        AppStart.settle(3000)

        service = Robolectric.buildService(GarrotecPushService::class.java).create()
        val listener = GarrotecPushServiceStartWebSocketClosure1x1(service!!.get(), CompletableDeferred(), CompletableDeferred())
        listener.onMessage(Socket, JSONObject().put("type", "call_incoming").put("call_id", "call-9").put("caller_pk", "pk-bob")
            .put("caller_name", "bob").put("call_type", "audio").put("sdp_offer", "v=0").toString())
        val ring = calls().single()
        assertEquals("Входящий звонок", ring.extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString())
        assertEquals("bob", ring.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString())

        controller!!.newIntent(shadowOf(ring.contentIntent).savedIntent)
        AppStart.settle(2000)
        assertTrue(AppStart.texts(activity).toString(), "Входящий звонок" in AppStart.texts(activity))

        listener.onMessage(Socket, JSONObject().put("type", "call_ended").put("call_id", "call-9").toString())
        assertTrue(calls().isEmpty())
    }
}
