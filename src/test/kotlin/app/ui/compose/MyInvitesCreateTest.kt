/*
 * Tests the invites screen's loading and its create dialog against LocalServer. One test calls
 * loadInvites directly and cancels a load that a latch holds at the server. It then runs a second
 * load and checks that no error or loading flag is left. The other composes MyInvitesScreen,
 * creates an invite through the dialog and waits for the link-copied toast while idling the main
 * looper. A StandardTestDispatcher drives the compose rule, and view models made in the store are
 * cleared after each test.
 */
package app.ui.compose

import android.os.Looper
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelStore
import kotlinx.coroutines.launch
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import su.garrotec.LocalServer
import su.garrotec.viewmodel.SignedInModel

/**
 * The invites screen's «Создать приглашение» and its dialog's «Создать» (CreateInviteDialog → ShowToastLauncher →
 * InviteCreator2). The screen's coroutines resume on the test's thread here, as on the app's main thread (the rule's
 * default runs them on the thread that answered, where the screen's toasts can't be made).
 */
@OptIn(androidx.compose.ui.test.ExperimentalTestApi::class, kotlinx.coroutines.ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class MyInvitesCreateTest {
    companion object {
        // The server up before the app's network client is made, as SignedInScreenTest does.
        @org.junit.BeforeClass
        @JvmStatic
        fun server() { LocalServer.baseUrl }
    }

    /**
     * The rule's coroutines are queued on this dispatcher and run on the test's thread.
     */
    private val compose = createComposeRule(StandardTestDispatcher())

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    private val store = ViewModelStore()

    @After
    fun clearViewModels() = store.clear()

    @Test
    fun aLoadCancelledByAReloadLeavesNoErrorOnTheList() {
        // Holds the list reply until released, so the first load is still waiting when it is
        // cancelled.
        val answer = java.util.concurrent.CountDownLatch(1)
        LocalServer.replies["/api/invites/list"] = {
            answer.await(10, java.util.concurrent.TimeUnit.SECONDS)
            org.json.JSONObject().put("success", true).put("items", org.json.JSONArray())
        }
        try {
            SignedInModel.signedIn(store)
            val app = SignedInModel.app as su.garrotec.GarrotecApplication
            val loading = androidx.compose.runtime.mutableStateOf(false)
            val error = androidx.compose.runtime.mutableStateOf<String?>(null)
            val invites = androidx.compose.runtime.mutableStateOf<List<InviteRow>>(emptyList())
            val tick = androidx.compose.runtime.mutableStateOf(false)
            kotlinx.coroutines.runBlocking {
                // The screen's refresh cancels the running load and starts a new one, as its LaunchedEffect does.
                val first = launch { loadInvites(loading, error, app, tick, invites) }
                // Gives the first request time to reach the server and block there.
                kotlinx.coroutines.delay(300)
                first.cancel()
                // Releases the held reply for the cancelled load. The second load's reply comes
                // from the same lambda and passes the opened latch at once.
                answer.countDown()
                loadInvites(loading, error, app, tick, invites)
                // Joins the cancelled load so anything it does on its way out has finished before
                // the state is checked.
                first.join()
            }
            // A cancelled load must leave neither an error message nor loading set.
            assertEquals(null to false, error.value to loading.value)
        } finally {
            LocalServer.replies.remove("/api/invites/list")
        }
    }

    @Test
    fun theCreateButtonsDialogCreatesAnInviteAndCopiesItsLink() {
        LocalServer.replies["/api/invites/create"] = { org.json.JSONObject().put("success", true).put("invite_id", "inv-9") }
        LocalServer.replies["/api/invites/list"] = { org.json.JSONObject().put("success", true).put("invites", org.json.JSONArray()) }
        try {
            val vm = SignedInModel.signedIn(store)
            compose.setContent { MyInvitesScreen(vm) {} }
            SignedInModel.awaitText(compose, "Создать приглашение")
            compose.onNodeWithText("Создать приглашение").performClick()
            SignedInModel.awaitText(compose, "Параметры приглашения")
            // Counted before the tap so that exactly one new create request can be checked.
            val before = LocalServer.requests.count { it.first == "/api/invites/create" }
            compose.onNodeWithText("Создать").performClick()
            // Idles the main looper on each poll so the toast gets posted, waiting up to 20 s.
            compose.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idle(); ShadowToast.getTextOfLatestToast() == "Ссылка скопирована" }
            assertEquals(before + 1, LocalServer.requests.count { it.first == "/api/invites/create" })
            // The create body has to carry a token_hash field.
            assertEquals(true, LocalServer.lastBody("/api/invites/create")?.has("token_hash"))
        } finally {
            LocalServer.replies.remove("/api/invites/create")
            LocalServer.replies.remove("/api/invites/list")
        }
    }
}
