/*
 * Checks vm.sendMusic. It uploads the track, then posts to /api/send with the upload's audio id
 * and, sealed for the peer inside the text, the title, artist and duration. The second test covers
 * two refusals: with no stored key for the peer nothing is uploaded, and after a failed upload an
 * error toast shows and no send goes to that chat. LocalServer replies are set per test, and its
 * request log shows what went out.
 */
package app.music

import android.app.Application
import android.util.Base64
import androidx.lifecycle.ViewModelStore
import app.attachment.CryptoManager
import app.ui.compose.MusicMessage
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.LocalServer
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInModel.awaitMain

/** Sending a track to a chat, its title and artist sealed for the peer. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SendMusicTest {
    private val store = ViewModelStore()
    /**
     * Title, artist, base64 audio bytes, a duration of 245 seconds and an effect id.
     */
    private val track = MusicMessage("t1", "Кино", "Группа крови", Base64.encodeToString(byteArrayOf(1, 2, 3), Base64.NO_WRAP), 245, effectId = "thrown")

    @After
    fun clearModels() = store.clear()

    @Test
    fun aTrackIsUploadedAndSentWithItsTitleSealedForThePeer() {
        val vm = SignedInModel.signedIn(store)
        // The peer's key is this phone's own identity key, so the same app can open the sealed
        // text with CryptoManager.
        val bobKey = CryptoManager.getIdentityPublicKey(SignedInModel.app)!!
        vm.friendCryptoKeys["pk-bob"] = bobKey
        vm.openChat("pk-bob", "bob")
        LocalServer.replies["/api/audio/upload"] = { JSONObject().put("success", true).put("audio_id", "a-1") }
        LocalServer.replies["/api/send"] = { JSONObject().put("success", true) }

        vm.sendMusic(track)
        // Waits until a send carrying the uploaded id "a-1" has arrived.
        awaitMain { LocalServer.lastBody("/api/send")?.optString("music_id") == "a-1" }

        val body = LocalServer.lastBody("/api/send")!!
        // The effect id goes out empty even though the track has "thrown".
        assertEquals("pk-bob" to "", body.getString("friend_key") to body.getString("music_effect_id"))
        assertFalse(body.getString("text").contains("Кино"))
        // The decrypted text is read as an E2EE header holding the title, artist and duration.
        val meta = app.attachment.MediaCacheUtils.parseE2eeHeader(CryptoManager.decryptText(SignedInModel.app, bobKey, body.getString("text")))!!
        assertEquals(listOf("Кино", "Группа крови", "245"), listOf(meta.title, meta.artist, meta.durationSec.toString()))
    }

    @Test
    fun withoutThePeersKeyOrAnUploadNothingIsSent() {
        val vm = SignedInModel.signedIn(store)
        vm.openChat("pk-nokey", "nokey")
        // Notes how many requests came before, so only this test's requests are checked.
        val before = LocalServer.requests.size
        vm.sendMusic(track)
        awaitMain { vm.toast != null }
        assertEquals("Нет E2EE-ключа собеседника: музыка не отправлена", vm.toast)
        assertFalse(LocalServer.requests.drop(before).any { it.first == "/api/audio/upload" })

        vm.friendCryptoKeys["pk-nokey"] = CryptoManager.getIdentityPublicKey(SignedInModel.app)!!
        LocalServer.replies["/api/audio/upload"] = { JSONObject().put("success", false) }
        // Cleared so the next wait sees the new toast, not the old one.
        vm.toast = null
        vm.sendMusic(track)
        awaitMain { vm.toast != null }
        assertEquals("Ошибка отправки музыки", vm.toast)
        // Checks only sends to pk-nokey, since other chats may already have had sends.
        assertFalse(LocalServer.requests.drop(before).any { it.first == "/api/send" && it.second.optString("friend_key") == "pk-nokey" })
    }
}
