/*
 * Runs a Server on a free loopback port with a fresh temporary directory, registers Bob on it,
 * then launches Alice's app against it, registers Alice and adds Bob as a friend. Once the
 * server's hub reports Alice online and her friend list holds Bob's key, Bob's call invite is
 * posted over HTTP, and the test expects the incoming-call screen with Bob's name. The
 * process-wide server property is read when the class is built and is restored, or cleared if it
 * was unset, after the test.
 */
package su.garrotec.call

import android.app.Activity
import java.nio.file.Files
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import su.garrotec.MainActivity
import su.garrotec.server.Server
import su.garrotec.start.AppStart
import su.garrotec.viewmodel.SignedInModel

/** A call that Bob places on the stand-in server reaches Alice's app over its socket and shows the incoming-call screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class IncomingCallTest {
    private val servers: String? = System.getProperty("garrotec.servers")
    /**
     * Port 0 lets the system pick a free port, which server.port then reports for the URL below.
     */
    private val server = Server(0, Files.createTempDirectory("garrotec-call").toFile()).start()
    private val url = "http://127.0.0.1:${server.port}"
    private var controller: ActivityController<out Activity>? = null

    @After fun stop() {
        controller?.let { runCatching { it.pause().stop() }; it.destroy() }
        server.stop()
        servers?.let { System.setProperty("garrotec.servers", it) } ?: System.clearProperty("garrotec.servers")
    }

    @Test
    fun bobsCallRingsInAlicesApp() {
        val bob = SignedInModel.bobRegisters(url)
        // Set after Bob registers and before the launch, so the app starts with this server as the
        // one its endpoint policy accepts.
        System.setProperty("garrotec.servers", url)
        val activity = AppStart.launch(url).also { controller = it }.get()
        AppStart.settle(3000)
        val vm = (activity as MainActivity).viewModel!!
        vm.register("alice", "alice-key")
        AppStart.settle(3000)
        vm.addFriend("bob-key")
        val until = System.currentTimeMillis() + 20_000
        // Settles in 200 ms steps for at most 20 seconds until both conditions hold. On timeout
        // the loop ends quietly, and the delivered assertion below is what fails.
        while (!(server.hub.isOnline("alice-key") && vm.friends.any { it.publicKey == "bob-key" }) && System.currentTimeMillis() < until) AppStart.settle(200)
        val sent = SignedInModel.post(url, "/api/call/invite", bob, JSONObject().put("friend_key", "alice-key").put("sdp_offer", "v=0").put("call_type", "audio"))
        assertTrue(sent.toString(), sent.getBoolean("delivered"))
        AppStart.settle(2000)
        val texts = AppStart.texts(activity)
        assertTrue(texts.toString(), "Входящий звонок" in texts && "bob" in texts)
    }
}
