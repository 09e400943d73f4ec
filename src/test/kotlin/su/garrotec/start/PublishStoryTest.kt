package su.garrotec.start

import android.graphics.Bitmap
import androidx.core.content.FileProvider
import java.io.File
import java.nio.file.Files
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import su.garrotec.server.Server
import su.garrotec.server.Stories
import su.garrotec.viewmodel.SignedInModel

/**
 * Job 29 from the start, on the stand-in server (stubs/server, started here): a new user opens «Истории» from the chat
 * list; the empty form's «Опубликовать» does nothing; she picks a photo, types a text with a link and publishes. The
 * story goes out encrypted, shows as hers with its photo and its link; her friend Bob (another device, plain HTTP)
 * gets it listed with his own key, and its photo downloads (sealed).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class PublishStoryTest {
    companion object {
        private lateinit var server: Server
        private val servers: String? = System.getProperty("garrotec.servers")
        private lateinit var url: String

        @JvmStatic @BeforeClass fun startServer() {
            server = Server(0, Files.createTempDirectory("garrotec-story").toFile()).start()
            url = "http://127.0.0.1:${server.port}"
            System.setProperty("garrotec.servers", url)
        }

        @JvmStatic @AfterClass fun stopServer() {
            server.stop()
            servers?.let { System.setProperty("garrotec.servers", it) } ?: System.clearProperty("garrotec.servers")
        }
    }

    private val user by lazy { AppUser(url) }

    private fun post(path: String, token: String, body: JSONObject) = SignedInModel.post(url, path, token, body)

    @After fun forgetAccount() = user.close()

    @Test
    fun aNewUserPublishesAStoryWithAPickedPhotoThatHerFriendSees() {
        val bob = SignedInModel.bobRegisters(url)
        val main = user.register("alice", "alice-key")
        main.viewModel!!.addFriend("bob-key")
        user.awaitUntil("the friendship") { post("/api/friends", bob, JSONObject()).toString().contains("alice-key") }
        user.click("Истории")
        user.awaitUntil("the stories screen") { "Историй пока нет" in user.texts() }
        user.click("Создать историю")
        // With no photo, text or link the form can't publish: the button does nothing.
        user.click("Опубликовать")
        assertTrue(user.texts().toString(), "Новая история" in user.texts() && Stories.stories(server.store).values().isEmpty())

        user.click("Фото")
        val png = File(main.cacheDir, "photo1.png").apply { outputStream().use { Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        user.pick(FileProvider.getUriForFile(main, "su.garrotec.provider", png))
        user.awaitUntil("the picked photo") { "Выбрано: 1 из 10" in user.texts() }
        user.type("  Смотри https://example.org/news ")
        user.click("Опубликовать")
        // The photo's preview (described by the author's name) beside her name on the card.
        user.awaitUntil("my story with its photo") { "Моя история" in user.texts() && user.texts().count { it == "alice" } > 1 }
        assertEquals("История опубликована", ShadowToast.getTextOfLatestToast())
        val story = Stories.stories(server.store).values().single()
        assertFalse(story.getString("text").contains("Смотри"))
        assertEquals(setOf("alice-key", "bob-key"), story.getJSONObject("keys").keySet())

        user.click("Моя история")
        user.awaitUntil("the open story") { "Смотри https://example.org/news" in user.texts() && "example.org/news" in user.texts() }
        // Bob's stories list it with his key; opening it, its photo comes sealed (KGRP).
        val his = post("/api/story/list", bob, JSONObject()).getJSONArray("stories").getJSONObject(0)
        assertTrue(his.toString(), his.getString("author_pk") == "alice-key" && his.getString("e2ee_wrapped_key").isNotEmpty())
        val photo = java.net.URL("$url/api/media/" + his.getJSONArray("media_items").getJSONObject(0).getString("media_id")).openConnection()
            .apply { setRequestProperty("Authorization", "Bearer $bob") }.getInputStream().readBytes()
        assertEquals("KGRP", String(photo, 0, 4))
    }
}
