/*
 * Opens a channel the user owns, with an empty feed, and taps the composer's attach buttons.
 * LocalActivityResultRegistryOwner is replaced so that any picker launch answers at once with a
 * prepared file Uri. One test supplies a file that exists and expects its name on the draft's file
 * card. The other supplies a photo path that was never written and expects a toast instead of an
 * attachment. Both wait for vm.channelLoading to clear first, since the buttons stay disabled
 * while the feed loads.
 */
package app.ui.compose

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.assertCountEquals
import android.os.Looper
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.core.app.ActivityOptionsCompat
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import su.garrotec.LocalServer
import su.garrotec.viewmodel.Channel
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInScreenTest

/** Job: the channel composer's «Файл» puts the picked file into the draft under its own name (SaveCoverBackgroundAction). */
@RunWith(RobolectricTestRunner::class)
class ChannelPostFilePickTest : SignedInScreenTest() {
    @Test
    fun aPickedFileShowsUnderItsName() {
        // The file is written with some content in the app's cache directory, so the picked Uri
        // points at something that can be opened and read.
        val picked = Uri.fromFile(File(SignedInModel.app.cacheDir, "report.pdf").apply { writeText("pdf") })
        // The system picker stands in as a registry that answers every launch with the file.
        val owner = object : ActivityResultRegistryOwner {
            // onLaunch starts no activity. It calls dispatchResult with RESULT_OK and an Intent
            // carrying the Uri, which delivers the result for that request code whatever the
            // contract or input.
            override val activityResultRegistry = object : ActivityResultRegistry() {
                override fun <I, O> onLaunch(requestCode: Int, contract: ActivityResultContract<I, O>, input: I, options: ActivityOptionsCompat?) {
                    dispatchResult(requestCode, Activity.RESULT_OK, Intent().setData(picked))
                }
            }
        }
        // A channel with no posts yet, whatever another test's server answers were.
        LocalServer.replies["/api/channel/posts"] = { org.json.JSONObject().put("success", true).put("posts", org.json.JSONArray()) }
        // The posts answer is removed in finally, so a failing assertion still leaves the shared
        // answer map clear.
        try {
        val vm = SignedInModel.signedIn(store)
        // ownerPk is vm.publicKey and the role is "owner", so the screen is opened as the
        // channel's owner.
        vm.setCurrentChannel(Channel("c-files", "Файлы клуба", "Для файлов", ownerPk = vm.publicKey, role = "owner", inviteCode = "abc"))
        compose.setContent { CompositionLocalProvider(LocalActivityResultRegistryOwner provides owner) { ChannelScreen(vm) {} } }
        // «Файл» is disabled while the feed loads (channelLoading); the answer is applied on the main looper.
        SignedInModel.awaitMain { vm.channelPostsLoadedFor == "c-files" && !vm.channelLoading }
        // The feed is the node with a vertical scroll range. The button matcher needs both the
        // text and a click action, so a plain label reading «Файл» does not match.
        val feed = SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)
        val fileButton = hasText("Файл") and hasClickAction()
        compose.onNode(feed).performScrollToNode(fileButton)
        compose.onNode(fileButton).performClick()
        // The draft's file card (ChannelComposerFileBlock) shows the file's own name.
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText("report.pdf")).fetchSemanticsNodes().isNotEmpty() || runCatching { compose.onNode(feed).performScrollToNode(hasText("report.pdf")) }.isSuccess }
        } finally {
            LocalServer.replies.remove("/api/channel/posts")
        }
    }

    @Test
    fun aPhotoThatCanNotBeReadSaysSo() {
        // The file is never created, so opening this Uri fails.
        val gone = Uri.fromFile(File(SignedInModel.app.cacheDir, "gone.jpg"))
        val owner = object : ActivityResultRegistryOwner {
            override val activityResultRegistry = object : ActivityResultRegistry() {
                override fun <I, O> onLaunch(requestCode: Int, contract: ActivityResultContract<I, O>, input: I, options: ActivityOptionsCompat?) {
                    dispatchResult(requestCode, Activity.RESULT_OK, Intent().setData(gone))
                }
            }
        }
        LocalServer.replies["/api/channel/posts"] = { org.json.JSONObject().put("success", true).put("posts", org.json.JSONArray()) }
        try {
            val vm = SignedInModel.signedIn(store)
            vm.setCurrentChannel(Channel("c-photos", "Фото клуба", "Для фото", ownerPk = vm.publicKey, role = "owner", inviteCode = "abc"))
            compose.setContent { CompositionLocalProvider(LocalActivityResultRegistryOwner provides owner) { ChannelScreen(vm) {} } }
            SignedInModel.awaitMain { vm.channelPostsLoadedFor == "c-photos" && !vm.channelLoading }
            val feed = SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)
            val photoButton = hasText("Фото") and hasClickAction()
            compose.onNode(feed).performScrollToNode(photoButton)
            compose.onNode(photoButton).performClick()
            // PhotoAttachLoader: nothing is attached, and the user is told.
            compose.waitUntil(10_000) { vm.toast == "Не удалось открыть фото" }
            compose.onAllNodes(hasText("Фото прикреплено")).assertCountEquals(0)
        } finally {
            LocalServer.replies.remove("/api/channel/posts")
        }
    }
}
