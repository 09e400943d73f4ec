package su.garrotec.viewmodel

import android.app.Application
import android.content.ComponentName
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import app.attachment.CryptoManager
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.robolectric.Shadows.shadowOf
import su.garrotec.LocalServer

/** A view model signed in against the local server, as GarrotecViewModelJobsTest does it. */
object SignedInModel {
    val app: Application get() = ApplicationProvider.getApplicationContext()

    /**
     * The screen tests' rule: registers ComponentActivity with the app, around [compose], which starts it. A test class that
     * talks to the server still starts it in its @BeforeClass, before its app's network client is made.
     */
    fun activityRule(compose: ComposeContentTestRule): RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            LocalServer.baseUrl
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        }
    }).around(compose)

    fun signedIn(store: ViewModelStore): GarrotecViewModel {
        LocalServer.replies["/api/auth/register_v2"] = {
            JSONObject().put("success", true).put("access_token", "access-1").put("refresh_token", "refresh-1")
                .put("access_expires_at", System.currentTimeMillis() / 1000 + 3600)
                .put("refresh_expires_at", System.currentTimeMillis() / 1000 + 86400)
        }
        CryptoManager.setServerUrl(app, LocalServer.baseUrl)
        val vm = ViewModelProvider(store, ViewModelProvider.AndroidViewModelFactory(app))[GarrotecViewModel::class.java]
        vm.register("alice", "pk-" + System.nanoTime())
        awaitMain { vm.loggedIn || vm.error != null }
        assertTrue(vm.error.toString(), vm.loggedIn)
        return vm
    }

    /** Waits for [text] on screen; Compose's waitUntil doesn't run the main looper, where Dispatchers.Main applies the answers, so this does. */
    fun awaitText(compose: ComposeContentTestRule, text: String) =
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    fun awaitMain(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Bob (or [name]) registers on the server at [url] from his own device with his own identity key, as the app does; his access token. */
    fun bobRegisters(url: String, name: String = "bob"): String {
        val pair = java.security.KeyPairGenerator.getInstance("EC").apply { initialize(java.security.spec.ECGenParameterSpec("secp256r1")) }.generateKeyPair()
        val pub = java.util.Base64.getEncoder().encodeToString(pair.public.encoded)
        val sig = java.security.Signature.getInstance("SHA256withECDSA").apply { initSign(pair.private); update("GARROTEC_REGISTER_V2\n$name-key\n$pub\n$name-device".toByteArray()) }.sign()
        return post(url, "/api/auth/register_v2", null, JSONObject().put("public_key", "$name-key").put("username", name).put("crypto_pubkey", pub)
            .put("device_id", "$name-device").put("signature", java.util.Base64.getEncoder().encodeToString(sig))).getString("access_token")
    }

    /** Another device's request to the server at [url]: plain HTTP, with [token] as its bearer. */
    fun post(url: String, path: String, token: String?, body: JSONObject): JSONObject {
        val c = java.net.URL(url + path).openConnection() as java.net.HttpURLConnection
        c.requestMethod = "POST"; c.doOutput = true
        token?.let { c.setRequestProperty("Authorization", "Bearer $it") }
        c.outputStream.use { it.write(body.toString().toByteArray()) }
        return JSONObject(c.inputStream.readBytes().toString(Charsets.UTF_8))
    }
}
