package app.ui.compose

import androidx.compose.ui.test.hasText
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.viewmodel.Message
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInScreenTest

/** The gallery's video page loads its video once it is the current page (AutoSubmitCoroutine); a video that can't be loaded offers a retry. */
@RunWith(RobolectricTestRunner::class)
class GalleryVideoLoadTest : SignedInScreenTest() {
    @Test
    fun theCurrentPageLoadsItsVideoAndOffersARetryWhenItCannot() {
        val vm = SignedInModel.signedIn(store)
        // The message is in no open chat, so its video can't be loaded.
        val video = Message("gone", "", "me", videoId = "v42")
        compose.setContent { galleryVideoPage(video, vm, true, null, null) }
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("Повторить")).fetchSemanticsNodes().isNotEmpty() }
    }
}
