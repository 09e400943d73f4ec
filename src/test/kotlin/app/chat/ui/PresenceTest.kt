package app.chat.ui

import androidx.lifecycle.ViewModelStore
import app.attachment.CryptoManager
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.GarrotecApplication
import su.garrotec.LocalServer
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInModel.awaitMain

/**
 * With presence turned on, what I play goes to each friend sealed for that friend, and is cleared when
 * the music stops. Runs in the app's own GarrotecApplication, which holds the presence sharing.
 */
@RunWith(RobolectricTestRunner::class)
class PresenceTest {
    companion object {
        // The application's API client takes its servers from the setting when it starts.
        @BeforeClass
        @JvmStatic
        fun server() { LocalServer.baseUrl }
    }

    private val store = ViewModelStore()

    @After
    fun clearModels() = store.clear()

    @Test
    fun nowPlayingGoesToEachFriendSealedAndIsClearedWhenTheMusicStops() {
        SignedInModel.signedIn(store)
        val app = SignedInModel.app as GarrotecApplication
        // Bob's key: this device's own identity key, so that the test can open what was sent to him.
        val bobKey = CryptoManager.getIdentityPublicKey(app)!!
        LocalServer.replies["/api/friends"] = {
            JSONObject().put("success", true).put("friends", JSONArray().put(JSONObject().put("public_key", "pk-bob").put("crypto_pubkey", bobKey)))
        }
        LocalServer.replies["/api/presence"] = { JSONObject().put("success", true) }
        LocalServer.replies["/api/presence/clear"] = { JSONObject().put("success", true) }
        LocalServer.requests.clear()
        var answered = false
        app.enablePresenceAudience(friendsOnly = true) { answered = true } // the first-start question, "Только друзья"

        app.appDependencies().updateNowPlaying("music", "Группа крови", "Кино", app.packageName, isPlaying = true)
        awaitMain { LocalServer.lastBody("/api/presence") != null }

        assertTrue(answered)
        val sealed = LocalServer.lastBody("/api/presence")!!.getJSONObject("ciphers").getString("pk-bob")
        assertTrue(CryptoManager.isEnvelope(sealed))
        val shown = JSONObject(CryptoManager.decryptText(app, bobKey, sealed))
        assertEquals(listOf("music", "Группа крови", "Кино", true),
            listOf(shown.getString("kind"), shown.getString("title"), shown.getString("artist"), shown.getBoolean("is_playing")))

        app.appDependencies().updateNowPlaying("music", "", "", "", isPlaying = false) // the player stopped
        awaitMain { LocalServer.requests.any { it.first == "/api/presence/clear" } }
        assertTrue(LocalServer.requests.any { it.first == "/api/presence/clear" })
    }
}
