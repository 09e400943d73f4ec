/*
 * Tests the client's move between servers using a dead loopback address and LocalServer. The first
 * test starts the client on the dead address with mirrors saved as the mirrors screen saves them,
 * makes one bot-list call, and expects it to be answered by the allowed mirror. That mirror then
 * becomes the client's base URL and the saved server, while the dead address is kept as a mirror.
 * The second test probes a dead server through the view model and expects a false answer with the
 * lists and the saved server unchanged. Each test sets the process-wide server property and
 * restores it in finally.
 */
package su.garrotec.network

import android.app.Application
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import app.attachment.CryptoManager
import app.auth.TokenStore
import java.net.InetAddress
import java.net.ServerSocket
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.LocalServer
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.ProbeConnectionAction
import su.garrotec.viewmodel.SignedInModel.awaitMain

/**
 * Relay mirrors — when the server does not answer, a request goes on to a saved mirror that
 * the endpoint policy allows (never to one it does not), and that mirror is kept as the server; a probe of
 * another server asks that server alone.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ServerMirrorsTest {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun anUnreachableServerFailsOverToAnAllowedMirrorThatIsThenKept() {
        val mirror = LocalServer.baseUrl
        // Binding port 0 and closing the socket at once leaves a loopback port with nothing
        // listening, so connections to it are refused.
        val dead = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { "http://127.0.0.1:${it.localPort}" }
        val configured = System.getProperty("garrotec.servers")
        // Both addresses are on the configured list, so the policy allows both; elsewhere.example
        // is not on it.
        System.setProperty("garrotec.servers", "$dead,$mirror")
        try {
            CryptoManager.setServerUrl(app, dead)
            // As the mirrors screen saves them: one not on the configured list, then the allowed one.
            assertTrue(GarrotecAPI.saveMirrorsToPrefs(app, listOf("https://elsewhere.example", mirror), true))
            LocalServer.replies["/api/bot/list"] = { JSONObject().put("success", true).put("bots", JSONArray()) }
            LocalServer.requests.clear()
            val tokens = TokenStore(app).apply { saveTokens("access-1", "refresh-1", System.currentTimeMillis() / 1000 + 3600, 0) }
            // The view model's client.
            val api = GarrotecAPI(tokens, CryptoManager.getServerUrl(app), context = app)
            // The refused mirror was not taken into the list; only the allowed one follows the
            // configured server.
            assertEquals(listOf(dead, mirror), api.serverList)

            val reply = api.botList()

            assertTrue(reply.toString(), reply.optBoolean("success"))
            assertTrue(LocalServer.requests.any { it.first == "/api/bot/list" })
            assertEquals(mirror, api.baseUrl)
            assertEquals(mirror, CryptoManager.getServerUrl(app))
            // The saved mirrors now hold the former server, the dead address, and neither the
            // server now in use nor the refused address.
            assertEquals(listOf(dead), GarrotecAPI.loadMirrorsFromPrefs(app))
        } finally {
            System.setProperty("garrotec.servers", configured ?: mirror)
        }
    }

    @Test
    fun probingAnUnreachableServerReportsItAndLeavesTheServersAsTheyWere() {
        val server = LocalServer.baseUrl
        // The same LocalServer under another host name, so it is a separate entry in the server
        // lists while still reaching the same port.
        val mirror = server.replace("127.0.0.1", "localhost")
        val dead = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { "http://127.0.0.1:${it.localPort}" }
        val store = ViewModelStore()
        System.setProperty("garrotec.servers", "$server,$mirror,$dead")
        try {
            CryptoManager.setServerUrl(app, server)
            assertTrue(GarrotecAPI.saveMirrorsToPrefs(app, listOf(mirror), true))
            LocalServer.replies["/api/status"] = { JSONObject().put("success", true) }
            val vm = ViewModelProvider(store, ViewModelProvider.AndroidViewModelFactory(app))[GarrotecViewModel::class.java]
            var answered: Boolean? = null

            // The probe runs on the view model's io path; its callback records the answer, and the
            // test waits until that has been set.
            vm.io { ProbeConnectionAction.probeConnection(dead, vm) { ok, _ -> answered = ok } }
            awaitMain { answered != null }

            assertFalse(answered!!)
            // The probed dead address was not added to the client's list, and the order of the
            // others is kept.
            assertEquals(listOf(server, mirror), vm.api.serverList)
            assertEquals(server, CryptoManager.getServerUrl(app))
        } finally {
            store.clear()
            LocalServer.replies.remove("/api/status")
            // Empties the saved mirrors so that later tests in this sandbox do not start with
            // them.
            GarrotecAPI.saveMirrorsToPrefs(app, emptyList(), true)
            System.setProperty("garrotec.servers", server)
        }
    }
}
