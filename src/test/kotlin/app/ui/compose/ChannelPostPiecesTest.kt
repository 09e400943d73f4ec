/*
 * Tests channel pieces in isolation. One test uses a channel screen whose post carries a video
 * served by LocalServer; another composes the profile photo gallery on its own; a third drives a
 * reply-quote finder against a plain LazyColumn. feed matches the screen's vertically scrolling
 * node and is used to bring items into view before asserting on them. The answers installed for
 * posts, media signing and the video are cleared after every test.
 */
package app.ui.compose

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import kotlinx.coroutines.CoroutineScope
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.LocalServer
import su.garrotec.viewmodel.Channel
import su.garrotec.viewmodel.ChannelComment
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInScreenTest

/** Channel pieces: a post's video (VideoPostUploadState), the composer's cover row (ChannelPostRow), the photo gallery (LazyListBuilder), a reply quote's jump (QuoteMessageFinder). */
@RunWith(RobolectricTestRunner::class)
class ChannelPostPiecesTest : SignedInScreenTest() {
    private val feed = SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)

    @After
    fun clear() {
        LocalServer.replies.remove("/api/channel/posts")
        LocalServer.replies.remove("/api/media/sign")
        LocalServer.replies.remove("/api/video/v42")
    }

    @Test
    fun aPostsVideoIsFetchedAndOffersToPlayAndTheComposerHasItsCoverRow() {
        val vm = SignedInModel.signedIn(store)
        // The video's signed address and its bytes.
        val expires = System.currentTimeMillis() / 1000 + 3600
        // The signed URL points back at LocalServer's own /api/video/v42 path, which the next
        // answer serves.
        LocalServer.replies["/api/media/sign"] = {
            JSONObject().put("success", true).put("url", "${LocalServer.baseUrl}/api/video/v42?expires=$expires&sig=s").put("expires_at", expires)
        }
        LocalServer.replies["/api/video/v42"] = { JSONObject().put("clip", "0123456789") }
        val videoId = "v42"
        // The only post refers to the video by its id, v42.
        LocalServer.replies["/api/channel/posts"] = {
            JSONObject().put("success", true).put("posts", JSONArray()
                .put(JSONObject().put("post_id", "p1").put("text", "Пост с видео").put("video_id", videoId).put("seq", 1)))
        }
        vm.setCurrentChannel(Channel("c1", "Новости города", "О городе", ownerPk = vm.publicKey, role = "owner"))
        compose.setContent { ChannelScreen(vm) {} }
        SignedInModel.awaitMain { vm.currentChannelPosts.isNotEmpty() }
        compose.onNode(feed).performScrollToNode(hasText("Обложка публикации"))
        // The icon's description is looked up in the unmerged tree, where it is found even if it
        // is merged into an enclosing node.
        compose.onNodeWithContentDescription("Выбрать фото", useUnmergedTree = true).assertExists()
        compose.onNode(feed).performScrollToNode(hasText("Пост с видео"))
        // The play label may appear later than the post itself, so the test waits for it before
        // the final assert.
        SignedInModel.awaitMain { compose.onAllNodesWithText("▶ Смотреть видео").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("▶ Смотреть видео").assertExists()
    }

    @Test
    fun thePhotoGalleryOffersTheAddTileAndRemovesAPhotoByItsCross() {
        val vm = SignedInModel.signedIn(store)
        val removed = mutableListOf<String>()
        // The last callback receives the id of the photo whose cross was tapped. With the single
        // photo "a1", one tap yields ["a1"].
        compose.setContent { ProfileComponents.avatarGallery(vm, "Фото канала", listOf("a1"), false, true, {}, { id: String -> removed += id }) }
        compose.onNodeWithText("Добавить").assertExists()
        compose.onNodeWithContentDescription("Удалить фото").performClick()
        assertEquals(listOf("a1"), removed)
    }

    @Test
    fun aPhotoIdListedTwiceShowsTwiceInTheGallery() {
        val vm = SignedInModel.signedIn(store)
        compose.setContent { ProfileComponents.avatarGallery(vm, "Фото канала", listOf("a1", "a1"), false, true, {}, { _: String -> }) }
        // The gallery keeps duplicates: two entries of "a1" give two crosses.
        compose.onAllNodesWithContentDescription("Удалить фото").assertCountEquals(2)
    }

    @Test
    fun aTappedReplyQuoteScrollsToTheQuotedCommentAndMarksIt() {
        // The 40 comments are keyed k0 to k39, and only k3 is by «Аня», so the quote fits exactly
        // one comment.
        val comments = List(40) { ChannelComment("k$it", if (it == 3) "Аня" else "Боря", "Комментарий номер $it") }
        val marked: MutableState<Any?> = mutableStateOf(null)
        lateinit var list: LazyListState
        lateinit var scope: CoroutineScope
        compose.setContent {
            // The list starts at index 39, far from the target, so reaching index 3 takes a real
            // scroll.
            list = androidx.compose.foundation.lazy.rememberLazyListState(initialFirstVisibleItemIndex = 39)
            scope = rememberCoroutineScope()
            LazyColumn(state = list) { items(comments) { Text(it.text) } }
        }
        // marked is declared as Any? and cast unchecked, so whatever the finder stores can be
        // compared with the id string "k3" below.
        @Suppress("UNCHECKED_CAST")
        val finder = QuoteMessageFinder(comments, comments.last(), comments, scope, marked as MutableState<ChannelComment?>, list)
        // runOnIdle calls the finder only after composition has set list and scope. The quote
        // carries comment 3's author and text.
        compose.runOnIdle { finder(ChannelReplyQuote("Аня", "Комментарий номер 3", "")) }
        compose.waitForIdle()
        assertEquals("k3", marked.value)
        // After waitForIdle the scroll has settled, with comment 3 as the first visible item.
        assertEquals(3, list.firstVisibleItemIndex)
    }
}
