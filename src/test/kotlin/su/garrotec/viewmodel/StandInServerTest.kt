package su.garrotec.viewmodel

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import app.attachment.CryptoManager
import java.io.File
import java.nio.file.Files
import org.json.JSONObject
import org.junit.After
import su.garrotec.server.Server

/**
 * A test against the stand-in server (stubs/server), started here on a free port in its own folder; after the test
 * the models stop, the server stops, the servers' property is as it was and the preferences Robolectric keeps for
 * later tests are emptied.
 */
abstract class StandInServerTest(folder: String) {
    protected val store = ViewModelStore()
    private val servers: String? = System.getProperty("garrotec.servers")
    protected val server = Server(0, Files.createTempDirectory(folder).toFile()).start()
    protected val url = "http://127.0.0.1:${server.port}"

    @After fun stop() {
        store.clear(); server.stop()
        servers?.let { System.setProperty("garrotec.servers", it) } ?: System.clearProperty("garrotec.servers")
        File(SignedInModel.app.applicationInfo.dataDir, "shared_prefs").listFiles()?.forEach {
            SignedInModel.app.getSharedPreferences(it.name.removeSuffix(".xml"), 0).edit().clear().commit()
        }
    }

    /** Alice signs up in the app against this server; her model is [store]'s. */
    protected fun aliceInTheApp(): GarrotecViewModel {
        System.setProperty("garrotec.servers", url)
        CryptoManager.setServerUrl(SignedInModel.app, url)
        val vm = ViewModelProvider(store, ViewModelProvider.AndroidViewModelFactory(SignedInModel.app))[GarrotecViewModel::class.java]
        vm.register("alice", "alice-key")
        SignedInModel.awaitMain { vm.loggedIn || vm.error != null }
        return vm
    }

    /** Another device's request: plain HTTP with [token] as its bearer. */
    protected fun post(path: String, token: String?, body: JSONObject): JSONObject = SignedInModel.post(url, path, token, body)
}
