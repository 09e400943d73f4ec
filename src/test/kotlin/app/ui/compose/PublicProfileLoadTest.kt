/*
 * Scripts the profile endpoint to return a profile for "pk-erin" and opens the public profile with
 * an empty name, so the name on screen can only come from the loaded profile.
 */
package app.ui.compose

import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.LocalServer
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInScreenTest

/** The public profile loads the person's profile through userProfileCoroutine and shows their name. */
@RunWith(RobolectricTestRunner::class)
class PublicProfileLoadTest : SignedInScreenTest() {
    @Test
    fun theLoadedProfileGivesTheName() {
        LocalServer.replies["/api/profile/get"] = {
            JSONObject().put("success", true).put("profile", JSONObject().put("pk", "pk-erin").put("username", "erin").put("first_name", "Эрин"))
        }
        val vm = SignedInModel.signedIn(store)
        compose.setContent { ProfileComponents.showPublicProfile(vm, "pk-erin", "", false, "", {}, {}) }
        // The reply is removed in finally, so a failed wait does not leave it scripted for later
        // tests.
        try {
            SignedInModel.awaitText(compose, "Эрин")
        } finally {
            LocalServer.replies.remove("/api/profile/get")
        }
    }
}
