package su.garrotec.start

import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import java.io.File
import java.nio.file.Files
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import su.garrotec.server.Server

/**
 * A new user on the stand-in server (stubs/server, started here): Alice creates an account with «Создать аккаунт»
 * (the server holds it, the chat list opens) and adds Bob, who registered from another device, by his key; Bob's
 * friend list then has her.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class RegisterTest {
    companion object {
        private var server: Server? = null
        private var servers: String? = null
        private lateinit var data: File
        private lateinit var url: String

        @JvmStatic @BeforeClass fun startServer() {
            servers = System.getProperty("garrotec.servers")
            data = Files.createTempDirectory("garrotec-server").toFile()
            server = Server(0, data).start()
            url = "http://127.0.0.1:${server!!.port}"
            System.setProperty("garrotec.servers", url)
        }

        @JvmStatic @AfterClass fun stopServer() {
            server?.stop()
            servers?.let { System.setProperty("garrotec.servers", it) } ?: System.clearProperty("garrotec.servers")
        }
    }

    /** Robolectric keeps the app's preferences for the tests after this one in the JVM: Alice's account goes. */
    @After fun forgetAccount() {
        // Its activities go, so that their screens draw no frames in the tests after this one.
        launched.forEach { runCatching { it.pause().stop() }; it.destroy() }
        val app = androidx.test.core.app.ApplicationProvider.getApplicationContext<android.app.Application>()
        File(app.applicationInfo.dataDir, "shared_prefs").listFiles()?.forEach {
            app.getSharedPreferences(it.name.removeSuffix(".xml"), 0).edit().clear().commit()
        }
    }

    private fun table(name: String) = File(data, "$name.json").takeIf { it.isFile }?.let { JSONObject(it.readText()) } ?: JSONObject()

    /** Windows left by earlier tests in this JVM (Robolectric keeps them). */
    private var before: Set<View> = emptySet()

    private val launched = mutableListOf<org.robolectric.android.controller.ActivityController<out android.app.Activity>>()

    /** Compose nodes of the activity's windows (its own and its dialogs'), the newest window first. */
    private fun nodes(merged: Boolean): List<SemanticsNode> {
        val out = ArrayList<SemanticsNode>()
        fun walk(v: View) {
            if (v is RootForTest) out += v.semanticsOwner.getAllSemanticsNodes(mergingEnabled = merged)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        WindowManagerGlobal.getInstance().windowViews.filter { it !in before }.reversed().forEach { walk(it) }
        return out
    }

    private fun texts(): List<String> = nodes(true).flatMap { n ->
        n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
    }

    private fun click(label: String) {
        val node = nodes(true).firstOrNull { n ->
            n.config.getOrNull(SemanticsActions.OnClick) != null &&
                (n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label } ||
                    n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().contains(label))
        } ?: error("no «$label» to click in ${texts()}")
        node.config[SemanticsActions.OnClick].action!!.invoke()
        AppStart.settle(500)
    }

    /** Types into the text fields of the newest window, in order. */
    private fun type(vararg values: String) {
        val fields = nodes(false).filter { it.config.getOrNull(SemanticsActions.SetText) != null }
        values.forEachIndexed { i, v -> fields[i].config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(v)) }
        AppStart.settle(300)
    }

    private fun awaitUntil(what: String, done: () -> Boolean) {
        repeat(100) { if (done()) return; AppStart.settle(300) }
        error("$what did not come; on screen: ${texts()}")
    }

    private fun start(): su.garrotec.MainActivity {
        before = WindowManagerGlobal.getInstance().windowViews.toSet()
        return (AppStart.launch(url).also { launched += it }.get() as su.garrotec.MainActivity).also { AppStart.settle(8000) }
    }

    /** «Создать аккаунт» with [name] and [key], the terms box ticked; the key dialog closed. */
    private fun register(name: String, key: String): su.garrotec.MainActivity {
        val main = start()
        awaitUntil("the connected state") { "Подключено" in texts() }
        click("Создать аккаунт")
        type(name, key)
        nodes(true).first { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }
            .config[SemanticsActions.OnClick].action!!.invoke()
        AppStart.settle(300)
        click("Создать аккаунт")
        awaitUntil("the key dialog") { "Аккаунт создан" in texts() && "Публичный ключ" in texts() }
        click("Далее")
        // What a new account is asked first: who sees it online, and the call permissions.
        awaitUntil("the presence question") { "Позже" in texts() }
        click("Позже")
        awaitUntil("the chat list") {
            if ("Настройка звонков" in texts()) click("Закрыть")
            "Мой QR" in texts()
        }
        assertEquals(name, table("users").getJSONObject(key).getString("username"))
        return main
    }

    @Test
    fun newUserRegistersAndAddsAFriendByKey() {
        val bob = su.garrotec.viewmodel.SignedInModel.bobRegisters(url)
        val main = register("alice", "alice-key")
        // The add-friend job of the chat list's dialog (GarrotecViewModelAddFriendClosure), with Bob's key.
        main.viewModel!!.addFriend("bob-key")
        awaitUntil("the friendship on the server") { table("friends").optJSONObject("bob-key")?.has("alice-key") == true }
        // Bob's next start: his friend list has Alice.
        val friends = su.garrotec.viewmodel.SignedInModel.post(url, "/api/friends", bob, JSONObject()).getJSONArray("friends")
        assertEquals("alice", friends.getJSONObject(0).getString("username"))
    }
}
