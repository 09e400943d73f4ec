package su.garrotec.start

import android.graphics.Bitmap
import androidx.core.content.FileProvider
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import su.garrotec.server.Stories
import su.garrotec.viewmodel.SignedInModel

/**
 * From the start, on the stand-in server (stubs/server, started here): a new user opens «Истории» from the chat
 * list; the empty form's «Опубликовать» does nothing; she picks a photo, types a text with a link and publishes. The
 * story goes out encrypted, shows as hers with its photo and its link; her friend Bob (another device, plain HTTP)
 * gets it listed with his own key, and its photo downloads (sealed).
 */
class PublishStoryTest : StartedAppTest() {
    private fun post(path: String, token: String, body: JSONObject) = SignedInModel.post(url, path, token, body)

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
