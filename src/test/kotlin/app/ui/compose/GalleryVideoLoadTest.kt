package app.ui.compose

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.lifecycle.ViewModelStore
import org.junit.After
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.LocalServer
import su.garrotec.viewmodel.Message
import su.garrotec.viewmodel.SignedInModel

/** The gallery's video page loads its video once it is the current page (AutoSubmitCoroutine); a video that can't be loaded offers a retry. */
@RunWith(RobolectricTestRunner::class)
class GalleryVideoLoadTest {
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
    fun clear() { store.clear() }

    @Test
    fun theCurrentPageLoadsItsVideoAndOffersARetryWhenItCannot() {
        val vm = SignedInModel.signedIn(store)
        // The message is in no open chat, so its video can't be loaded.
        val video = Message("gone", "", "me", videoId = "v42")
        compose.setContent { galleryVideoPage(video, vm, true, null, null) }
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("Повторить")).fetchSemanticsNodes().isNotEmpty() }
    }
}
