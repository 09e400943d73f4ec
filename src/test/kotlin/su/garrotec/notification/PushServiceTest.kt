/*
 * The first test runs a Server, registers Bob and Alice on it, stores Alice's tokens, key and
 * server, then sends boot-completed to GarrotecPushReceiver and starts the push service from the
 * intent it queued. Once the hub sees Alice online, Bob sends a message over plain HTTP, and
 * exactly one notification on the messages channel, titled bob, must appear. The second test
 * launches the app against LocalServer, registers Alice, builds the service and feeds its socket
 * listener a call offer and then the end of that call. It checks the ring notification, the screen
 * its intent opens and that the ring goes away. cleanUp destroys the service, stops the server,
 * destroys the activity and restores the server property.
 */
package su.garrotec.notification

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import androidx.core.app.NotificationCompat
import kotlinx.coroutines.CompletableDeferred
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
import su.garrotec.LocalSocket
import su.garrotec.MainActivity
import su.garrotec.start.AppStart
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInModel.app
import su.garrotec.viewmodel.SignedInModel.awaitMain
import su.garrotec.server.Server
import app.auth.TokenStore
import app.attachment.CryptoManager
import android.content.Intent
import java.nio.file.Files

/**
 * Jobs of the push service: started at boot, it keeps its own socket to the server and shows a message sent meanwhile;
 * a call offer that its socket receives rings as a call notification, which opens the incoming-call screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PushServiceTest {
    private val servers: String? = System.getProperty("garrotec.servers")
    private var controller: ActivityController<out Activity>? = null
    private var service: ServiceController<GarrotecPushService>? = null
    private var server: Server? = null

    @After
    fun cleanUp() {
        service?.destroy()
        server?.stop()
        controller?.let { runCatching { it.pause().stop() }; it.destroy() }
        LocalServer.replies.remove("/api/auth/register_v2")
        servers?.let { System.setProperty("garrotec.servers", it) } ?: System.clearProperty("garrotec.servers")
    }

    /**
     * Only notifications with the call category count, which keeps the ring apart from message
     * notifications.
     */
    private fun calls() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        .filter { it.category == NotificationCompat.CATEGORY_CALL }

    @Test
    fun startedAtBootTheServiceKeepsItsSocketAndShowsAMessageSentMeanwhile() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val stand = Server(0, Files.createTempDirectory("garrotec-push").toFile()).start().also { server = it }
        val url = "http://127.0.0.1:${stand.port}"
        System.setProperty("garrotec.servers", url)
        val bob = SignedInModel.bobRegisters(url)
        // bobRegisters with a second name registers alice, and its return value is used below as
        // her access token.
        val alice = SignedInModel.bobRegisters(url, "alice")
        TokenStore(app).apply {
            // No refresh token is given; the access token expires in an hour and the refresh
            // deadline is a day away.
            saveTokens(alice, "", System.currentTimeMillis() / 1000 + 3600, System.currentTimeMillis() / 1000 + 86400)
            setPublicKey("alice-key")
        }
        CryptoManager.setServerUrl(app, url)

        GarrotecPushReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        // Takes started-service intents until one names GarrotecPushService; first throws if the
        // queue runs out without one.
        val start = generateSequence { shadowOf(app).nextStartedService }.first { it.component?.className == GarrotecPushService::class.java.name }
        // The service is built from the receiver's own intent, so it starts as the boot path would
        // start it.
        service = Robolectric.buildService(GarrotecPushService::class.java, start).create().startCommand(0, 1)
        awaitMain { stand.hub.isOnline("alice-key") }

        // The message is sent as Bob with his bearer token over a plain connection, outside the
        // app, so only the service's socket can bring it to Alice.
        val c = java.net.URL("$url/api/send").openConnection() as java.net.HttpURLConnection
        c.requestMethod = "POST"; c.doOutput = true
        c.setRequestProperty("Authorization", "Bearer $bob")
        c.outputStream.use { it.write(JSONObject().put("friend_key", "alice-key").put("text", "привет").toString().toByteArray()) }
        assertEquals(200, c.responseCode)
        awaitMain { messages().isNotEmpty() }
        // single fails if the message was shown more than once.
        assertEquals("bob", messages().single().extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString())
    }

    private fun messages() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        .filter { it.channelId == GarrotecPushService.CHANNEL_MESSAGES }

    @Test
    fun aPushedCallRingsAndItsNotificationOpensTheIncomingCallScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Gives the in-app registration a successful answer with tokens; cleanUp removes it again.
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
        // Built directly on the service with two fresh deferreds; LocalSocket carries nothing, so
        // frames arrive only through the onMessage calls below.
        val listener = GarrotecPushServiceStartWebSocketClosure1x1(service!!.get(), CompletableDeferred(), CompletableDeferred())
        listener.onMessage(LocalSocket, JSONObject().put("type", "call_incoming").put("call_id", "call-9").put("caller_pk", "pk-bob")
            .put("caller_name", "bob").put("call_type", "audio").put("sdp_offer", "v=0").toString())
        val ring = calls().single()
        assertEquals("Входящий звонок", ring.extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString())
        assertEquals("bob", ring.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString())

        // Delivers the ring's saved intent to the running activity as a new intent, as tapping the
        // notification would.
        controller!!.newIntent(shadowOf(ring.contentIntent).savedIntent)
        AppStart.settle(2000)
        assertTrue(AppStart.texts(activity).toString(), "Входящий звонок" in AppStart.texts(activity))

        listener.onMessage(LocalSocket, JSONObject().put("type", "call_ended").put("call_id", "call-9").toString())
        // The end message carries the same call id as the offer, and the ring must then be gone.
        assertTrue(calls().isEmpty())
    }
}
