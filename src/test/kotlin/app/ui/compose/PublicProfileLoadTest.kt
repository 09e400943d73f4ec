package app.ui.compose

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.lifecycle.ViewModelStore
import org.json.JSONObject
import org.junit.After
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.LocalServer
import su.garrotec.viewmodel.SignedInModel

/** The public profile loads the person's profile through the first commit's userProfileCoroutine and shows their name. */
@RunWith(RobolectricTestRunner::class)
class PublicProfileLoadTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() { LocalServer.baseUrl }
    }

    private val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    private val store = ViewModelStore()

    @After
    fun clearModels() = store.clear()

    @Test
    fun theLoadedProfileGivesTheName() {
        LocalServer.replies["/api/profile/get"] = {
            JSONObject().put("success", true).put("profile", JSONObject().put("pk", "pk-erin").put("username", "erin").put("first_name", "Эрин"))
        }
        val vm = SignedInModel.signedIn(store)
        compose.setContent { ProfileComponents.showPublicProfile(vm, "pk-erin", "", false, "", {}, {}) }
        SignedInModel.awaitText(compose, "Эрин")
    }
}
