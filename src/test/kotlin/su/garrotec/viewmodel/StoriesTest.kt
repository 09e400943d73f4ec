/*
 * Checks two story paths, with the signed-in user's own identity key cached as bob's friend key.
 * The first test lists a protected story whose wrapped key cannot be opened and expects a
 * placeholder with all content removed. The second replies to bob's story, decrypts the sent text
 * with that key and parses it as a story reply. It also checks that replying to one's own story
 * sends nothing.
 */
package su.garrotec.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModelStore
import app.attachment.CryptoManager
import app.util.StoryReplyParser
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.LocalServer
import su.garrotec.viewmodel.SignedInModel.awaitMain

/** Stories: a story that can't be opened; replying. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StoriesTest {
    private val store = ViewModelStore()

    @After
    fun clearModels() = store.clear()

    @Test
    fun aStoryWhoseKeyCannotBeOpenedShowsNeitherCiphertextNorMedia() {
        val vm = SignedInModel.signedIn(store)
        // The story's issuer crypto key below is this same cached key, so the issuer matches bob's
        // known key.
        vm.friendCryptoKeys["pk-bob"] = CryptoManager.getIdentityPublicKey(SignedInModel.app)!!
        LocalServer.replies["/api/story/list"] = {
            JSONObject().put("success", true).put("stories", JSONArray().put(JSONObject()
                .put("story_id", "s-2").put("author_pk", "pk-bob").put("text", "GRP1:c2VjcmV0").put("link_url", "https://example.org")
                .put("media_items", JSONArray().put(JSONObject().put("type", "image").put("url", "https://cdn.example.org/1.kgrp")))
                .put("e2ee_enabled", true).put("e2ee_scope_id", "sc-2").put("e2ee_key_version", 1)
                .put("e2ee_issuer_pk", "pk-bob").put("e2ee_issuer_crypto_pubkey", vm.friendCryptoKeys["pk-bob"])
                .put("e2ee_wrapped_key", "bm90LWEta2V5").put("e2ee_signature", "c2ln")))
        }

        vm.loadStories()
        awaitMain { vm.stories.isNotEmpty() }

        val story = vm.stories.single()
        assertEquals("Защищённая история. Ключ недоступен.", story.text)
        // A locked story must drop its text, media, image and link, so neither the ciphertext nor
        // a remote URL reaches the screen.
        assertTrue(story.e2eeLocked && story.mediaItems.isEmpty() && story.image.isEmpty() && story.linkUrl.isEmpty())
    }

    @Test
    fun aReplyGoesToTheAuthorEncryptedAndNotToMyOwnStory() {
        val vm = SignedInModel.signedIn(store)
        // Bob's cached key is my own identity key, so the test can decrypt what was sent to him.
        val bobKey = CryptoManager.getIdentityPublicKey(SignedInModel.app)!!
        vm.friendCryptoKeys["pk-bob"] = bobKey
        LocalServer.replies["/api/send"] = { JSONObject().put("success", true).put("id", "m-5") }
        // The story text has a line break, and expiresAt is given in seconds.
        val story = Story("s-9", "pk-bob", "bob", "Закат\nу моря", expiresAt = 1_700_000_000L)
        var sent: Boolean? = null

        vm.replyToStory(story, "  Красиво! ") { sent = it }
        awaitMain { sent != null }

        assertEquals(true, sent)
        val body = LocalServer.lastBody("/api/send")!!
        assertEquals("pk-bob", body.getString("friend_key"))
        val reply = StoryReplyParser.parseStoryReply(CryptoManager.decryptText(SignedInModel.app, bobKey, body.getString("text")))!!
        // The reply text comes back trimmed and the preview has its newline turned into a space.
        // The expiry of 1_700_000_000 seconds comes back as 1_700_000_000_000 milliseconds.
        assertEquals(listOf("s-9", "Красиво!", "Закат у моря", 1_700_000_000_000L), listOf(reply.storyId, reply.text, reply.preview, reply.expiresAtMs))

        // Counts the requests so far so the next check only looks at traffic from the second
        // reply.
        val before = LocalServer.requests.size
        sent = null
        vm.replyToStory(story.copy(isMine = true), "себе") { sent = it }
        awaitMain { sent != null }
        // A reply to one's own story reports false and sends nothing.
        assertEquals(false, sent)
        assertFalse(LocalServer.requests.drop(before).any { it.first == "/api/send" })
    }
}
