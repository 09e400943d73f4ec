/*
 * Covers saving the signed-in user's profile and fetching another user's public profile from
 * canned server replies. Saves report through a Boolean callback, and public profiles through a
 * callback that receives the built profile. Each wait runs the main looper until the callback has
 * fired.
 */
package su.garrotec.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModelStore
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.LocalServer
import su.garrotec.viewmodel.SignedInModel.awaitMain

/** Saving my profile and viewing someone's public profile, through the view model. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProfilesTest {
    private val store = ViewModelStore()

    @After
    fun clearModels() {
        store.clear()
        // Removes the five profile paths this class registers, so their canned replies don't carry
        // into later tests that share the reply map.
        listOf("update", "get", "avatars", "video", "cover").forEach { LocalServer.replies.remove("/api/profile/$it") }
    }

    @Test
    fun myProfileIsSavedTrimmedAndChangesOnlyOnceTheServerTookIt() {
        val vm = SignedInModel.signedIn(store)
        var result: Boolean? = null
        // A refused save must report false, show the server error in the message checked below,
        // and leave the stored profile unchanged.
        LocalServer.replies["/api/profile/update"] = { JSONObject().put("success", false).put("error", "too_long") }
        vm.updateMyProfile("Иван", "", "", "") { result = it }
        awaitMain { result != null }
        assertEquals(false, result)
        assertEquals("Ошибка профиля: too_long", vm.error)
        // The first name is still empty, so the local profile is only replaced once the server
        // accepts the save.
        assertEquals("", vm.myProfile.firstName)

        LocalServer.replies["/api/profile/update"] = { JSONObject().put("success", true) }
        result = null
        // Each value has surrounding spaces or a newline, and the sent body below shows them
        // trimmed.
        vm.updateMyProfile(" Иван ", "Петров\n", " Пишу код ", "2000-01-02") { result = it }
        awaitMain { result != null }

        assertEquals(true, result)
        val sent = LocalServer.lastBody("/api/profile/update")!!
        assertEquals(listOf("Иван", "Петров", "Пишу код", "2000-01-02"),
            listOf("first_name", "last_name", "about", "birth_date").map { sent.getString(it) })
        // With first and last name both set, the display name joins them and the alice username is
        // not used.
        assertEquals("Иван Петров", vm.myProfile.displayName("alice"))
        assertEquals("Пишу код", vm.myProfile.about)
        assertEquals("Профиль обновлён", vm.toast)
    }

    @Test
    fun aPublicProfileComesWithItsMediaAndStaysShownWhenTheServerLaterFails() {
        val vm = SignedInModel.signedIn(store)
        LocalServer.replies["/api/profile/get"] = {
            JSONObject().put("success", true).put("profile",
                JSONObject().put("pk", "pk-bob").put("username", "bob").put("first_name", "Боб").put("about", "Джаз"))
        }
        LocalServer.replies["/api/profile/avatars"] = {
            JSONObject().put("success", true).put("avatars", JSONArray().put(JSONObject().put("media_id", "av-2")).put("av-1"))
        }
        LocalServer.replies["/api/profile/video"] = { JSONObject().put("success", true).put("video_id", "vd-1") }
        LocalServer.replies["/api/profile/cover"] = { JSONObject().put("success", true).put("cover", JSONObject().put("media_id", "cv-1")) }
        val seen = ArrayList<UserProfile?>()

        vm.loadUserProfile(" pk-bob ") { seen += it }
        awaitMain { seen.size == 1 }

        // Expected result: both avatar ids in reply order, and the video and cover ids from their
        // own replies. Fields absent from the reply keep their defaults.
        val bob = UserProfile(publicKey = "pk-bob", username = "bob", firstName = "Боб", about = "Джаз",
            avatarIds = listOf("av-2", "av-1"), videoId = "vd-1", coverId = "cv-1")
        assertEquals(bob, seen[0])
        // The key was passed with spaces around it and is sent as user_pk trimmed.
        assertEquals("pk-bob", LocalServer.lastBody("/api/profile/get")!!.getString("user_pk"))

        // After this failing fetch, the test expects the callback to still receive the profile
        // shown before, not null or an empty one.
        LocalServer.replies["/api/profile/get"] = { JSONObject().put("success", false).put("error", "rate_limited") }
        vm.loadUserProfile("pk-bob") { seen += it }
        awaitMain { seen.size == 2 }
        assertEquals(bob, seen[1])
    }
}
