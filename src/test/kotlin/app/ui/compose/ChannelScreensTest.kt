/*
 * Robolectric UI tests drive the channel screens through the compose test rule against
 * LocalServer, whose `replies` map supplies a canned JSON answer for each API path. Most tests
 * follow the same order: register replies, sign in with `SignedInModel.signedIn(store)`, set a
 * current channel, compose the screen, then tap nodes found by their visible text or content
 * description. Each test then waits with `SignedInModel.awaitMain` until the request body recorded
 * by `LocalServer.lastBody` appears, and asserts on its fields. Replies registered for
 * "/api/channel" paths are shared server state, cleared after each test, and other paths are
 * removed by the test that set them.
 */
package app.ui.compose

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onLast
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.test.performTextInputSelection
import androidx.compose.ui.test.onAllNodesWithText
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.LocalServer
import su.garrotec.viewmodel.Channel
import su.garrotec.viewmodel.ChannelPost
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInScreenTest

/** Job: channels. The list shows the channels the server lists; an open channel shows its header, posts and composer, which posts. */
@RunWith(RobolectricTestRunner::class)
class ChannelScreensTest : SignedInScreenTest() {
    /** The screen's vertical list (the section tabs and the composer's rows scroll sideways). */
    private val feed = SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)

    /** The channel answers this class sets stay out of the tests that run after it. */
    @After
    fun clearModels() { LocalServer.replies.keys.removeIf { it.startsWith("/api/channel") } }

    /**
     * The open channel, once its feed has loaded: while it loads (`channelLoading`) its composer reads «Публикуем...»
     * and its settings and colour dialogs are busy.
     */
    private fun showChannel(vm: GarrotecViewModel) {
        // The empty trailing lambda is the screen's last parameter, and nothing in these tests
        // observes it.
        compose.setContent { ChannelScreen(vm) {} }
        // If the screen were used before this wait, the composer and dialogs would still be in
        // their busy state and taps could be lost. For channel "c1", the wait ends once
        // `channelPostsLoadedFor` is "c1" and `channelLoading` is false; the wait therefore needs
        // `setCurrentChannel` to be called first.
        SignedInModel.awaitMain { vm.channelPostsLoadedFor == vm.currentChannel?.channelId && !vm.channelLoading }
    }

    /**
     * Every test assumes that any path it has not registered is answered by LocalServer in its own
     * way, so each test registers only the routes whose answers it checks.
     */
    @Test
    fun theChannelsRouteListsTheChannelsTheServerLists() {
        // Each call of the lambda builds a fresh JSONObject, so every request to the list route
        // gets the same one-channel answer, "c1" with 12 subscribers.
        LocalServer.replies["/api/channel/list"] = {
            JSONObject().put("success", true).put("channels", JSONArray()
                .put(JSONObject().put("channel_id", "c1").put("title", "Новости города").put("subs_count", 12)))
        }
        // The model is signed in before the content is set, so the list screen's first load
        // already goes out as the signed-in user.
        val vm = SignedInModel.signedIn(store)
        // The route state starts at "channels", the value that the tapped-row test later sees
        // replaced with "channel".
        compose.setContent { channelsScreen(vm, {}, ChannelActionHandler(vm, mutableStateOf<Any?>("channels"), 0)) }
        // The list is only filled once the reply has been applied, so the row text is looked up
        // only after `vm.channels` is non-empty.
        SignedInModel.awaitMain { vm.channels.isNotEmpty() }
        compose.onNodeWithText("Каналы").assertExists()
        compose.onNodeWithText("Создать канал").assertExists()
        compose.onNodeWithText("Новости города").assertExists()
        compose.onNodeWithText("E2EE").assertExists() // the filter tiles
    }

    @Test
    fun theCreateChannelDialogCreatesAChannel() {
        // The reply only has to report success and a new id; the test checks the request, not what
        // the list shows afterwards.
        LocalServer.replies["/api/channel/create"] = { JSONObject().put("success", true).put("channel_id", "c9") }
        val vm = SignedInModel.signedIn(store)
        compose.setContent { channelsScreen(vm, {}, ChannelActionHandler(vm, mutableStateOf<Any?>("channels"), 0)) }
        compose.onNodeWithText("Создать канал").performClick()
        // The field is found by its label text and filled with the new title.
        compose.onNodeWithText("Название канала").performTextInput("Клуб")
        compose.onNodeWithText("Создать").performClick()
        // Waiting for a recorded body, not for any UI change, ties the test to the request itself.
        // `optString` then gives "" for a missing key, so a body without a title fails the
        // assertion instead of throwing.
        SignedInModel.awaitMain { LocalServer.lastBody("/api/channel/create") != null }
        assertEquals("Клуб", LocalServer.lastBody("/api/channel/create")?.optString("title"))
    }

    @Test
    fun theJoinDialogJoinsByTheLinkTyped() {
        // The reply returns "c1" so the join succeeds, which is what lets the dialog close later
        // in this test.
        LocalServer.replies["/api/channel/join"] = { JSONObject().put("success", true).put("channel_id", "c1") }
        val vm = SignedInModel.signedIn(store)
        compose.setContent { channelsScreen(vm, {}, ChannelActionHandler(vm, mutableStateOf<Any?>("channels"), 0)) }
        // «По ссылке» opens the join dialog, which also offers the QR scanner button checked on
        // the next line.
        compose.onNodeWithText("По ссылке").performClick()
        compose.onNodeWithText("Сканировать QR").assertExists()
        // The field is found through its hint text, and the raw code "abc" is typed rather than a
        // full link.
        compose.onNodeWithText("garrotec://channel/<код> или URL").performTextInput("abc")
        compose.onNodeWithText("Вступить").performClick()
        SignedInModel.awaitMain { LocalServer.lastBody("/api/channel/join") != null }
        // The typed text is sent unchanged as `invite_code`.
        assertEquals("abc", LocalServer.lastBody("/api/channel/join")?.optString("invite_code"))
        // A join closes the dialog (ChannelActionHandler 2).
        SignedInModel.awaitMain { compose.onAllNodesWithText("Вступить").fetchSemanticsNodes().isEmpty() }
        // Once the wait has seen no node with the button text, this assertion checks that the
        // dialog is really gone.
        compose.onNodeWithText("Вступить").assertDoesNotExist()
    }

    @Test
    fun anOpenChannelShowsItsHeaderPostsAndComposerWhichPosts() {
        // A single post with `seq` 1 is written by "pk-me", which is not the signed-in key, so the
        // feed holds one post that is not the user's own.
        LocalServer.replies["/api/channel/posts"] = {
            JSONObject().put("success", true).put("posts", JSONArray()
                .put(JSONObject().put("post_id", "p1").put("author_pk", "pk-me").put("text", "Первый пост").put("seq", 1)))
        }
        // The publish route answers with a new id "p2", so the composer's send succeeds.
        LocalServer.replies["/api/channel/post"] = { JSONObject().put("success", true).put("post_id", "p2") }
        val vm = SignedInModel.signedIn(store)
        // `ownerPk = vm.publicKey` together with role "owner" makes the signed-in user the owner,
        // which is what makes the composer and the owner's header buttons appear.
        vm.setCurrentChannel(Channel("c1", "Новости города", "О городе", ownerPk = vm.publicKey, role = "owner", inviteCode = "abc"))
        showChannel(vm)
        SignedInModel.awaitMain { vm.currentChannelPosts.isNotEmpty() }
        // The search runs in the unmerged semantics tree, so the icon's own content description is
        // matched.
        compose.onNodeWithContentDescription("QR канала", useUnmergedTree = true).assertExists()
        // Items of a lazy list exist only once they have been scrolled into view, so each part of
        // the feed is reached with `performScrollToNode` before it is used; the groups section
        // shows its empty text here.
        compose.onNode(feed).performScrollToNode(hasText("Групп пока нет", substring = true))
        compose.onNode(feed).performScrollToNode(hasText("Первый пост"))
        // The composer sits below the posts, so it is scrolled to before its field is typed into.
        compose.onNode(feed).performScrollToNode(hasText("Опубликовать"))
        compose.onNodeWithText("Текст публикации").performTextInput("Привет")
        compose.onNode(feed).performScrollToNode(hasText("Опубликовать")) // the focused field scrolled itself into view
        compose.onNodeWithText("Опубликовать").performClick()
        SignedInModel.awaitMain { LocalServer.lastBody("/api/channel/post") != null }
        // The request carries the typed text as "text".
        assertEquals("Привет", LocalServer.lastBody("/api/channel/post")?.optString("text"))
    }

    /**
     * `performTextInputSelection` is part of the experimental test API, so the opt-in is needed
     * for this test to compile.
     */
    @OptIn(androidx.compose.ui.test.ExperimentalTestApi::class)
    @Test
    fun theComposersBoldButtonSendsASpanAndThePublishedDraftIsCleared() {
        LocalServer.replies["/api/channel/post"] = { JSONObject().put("success", true).put("post_id", "p2") }
        val vm = SignedInModel.signedIn(store)
        // A separate channel id, "c-bold", is used here, so this test's draft and posts are not
        // mixed up with those of the "c1" tests.
        vm.setCurrentChannel(Channel("c-bold", "Новости города", "О городе", ownerPk = vm.publicKey, role = "owner"))
        showChannel(vm)
        compose.onNode(feed).performScrollToNode(hasText("Опубликовать"))
        compose.onNodeWithText("Текст публикации").performTextInput("Привет мир")
        // TextRange(0, 6) selects the first six characters, the word «Привет» in «Привет мир», so
        // the bold button applies only to that word.
        compose.onNodeWithText("Привет мир").performTextInputSelection(TextRange(0, 6))
        // With the selection set, «B» marks the selected range as bold.
        compose.onNodeWithText("B").performClick()
        compose.onNode(feed).performScrollToNode(hasText("Опубликовать"))
        compose.onNodeWithText("Опубликовать").performClick()
        SignedInModel.awaitMain { LocalServer.lastBody("/api/channel/post") != null }
        // Only the serialized body is searched for "bold", so any placement of the span passes as
        // long as the word is in the request.
        assertTrue(LocalServer.lastBody("/api/channel/post").toString().contains("bold"))
        // After a successful publish the composer must empty its field, so the test waits until no
        // node shows the draft text.
        SignedInModel.awaitMain { compose.onAllNodesWithText("Привет мир").fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("Привет мир").assertDoesNotExist()
        LocalServer.requests.clear() // the other tests read their own post
    }

    @Test
    fun aTappedChannelRowOpensTheChannelWithItsPosts() {
        // The list row has no subscriber count, so only its title is shown and tapped.
        LocalServer.replies["/api/channel/list"] = {
            JSONObject().put("success", true).put("channels", JSONArray().put(JSONObject().put("channel_id", "c1").put("title", "Новости города")))
        }
        // These posts are what the opened channel must show after the tap.
        LocalServer.replies["/api/channel/posts"] = {
            JSONObject().put("success", true).put("posts", JSONArray().put(JSONObject().put("post_id", "p1").put("text", "Первый пост").put("seq", 1)))
        }
        val vm = SignedInModel.signedIn(store)
        // The route state is held outside the content, so the test can read it after the tap and
        // the content can switch screens on it.
        val route = mutableStateOf<Any?>("channels")
        // The content swaps screens on `route.value`; the handler gets the same state, so a tap on
        // a row that writes "channel" into it recomposes into ChannelScreen.
        compose.setContent { if (route.value == "channel") ChannelScreen(vm) {} else channelsScreen(vm, {}, ChannelActionHandler(vm, route, 0)) }
        SignedInModel.awaitMain { vm.channels.isNotEmpty() }
        // `performSemanticsAction(OnClick)` calls the row's click action directly, without
        // injecting a touch at the node's position.
        compose.onNodeWithText("Новости города").performSemanticsAction(SemanticsActions.OnClick)
        // The posts list fills only after the tap has selected the channel and its feed request
        // has been answered.
        SignedInModel.awaitMain { vm.currentChannelPosts.isNotEmpty() }
        // The tap must also have switched the route, not just loaded the posts.
        assertEquals("channel", route.value)
        compose.onNode(feed).performScrollToNode(hasText("Первый пост"))
    }

    @Test
    fun theOwnersSettingsAndNewRoomDialogsSaveThroughTheViewModel() {
        // The update route only needs to report success, since the test checks only what is sent.
        LocalServer.replies["/api/channel/update"] = { JSONObject().put("success", true) }
        LocalServer.replies["/api/channel/group/create"] = { JSONObject().put("success", true).put("group_id", "g1") }
        val vm = SignedInModel.signedIn(store)
        vm.setCurrentChannel(Channel("c1", "Новости города", "О городе", ownerPk = vm.publicKey, role = "owner"))
        showChannel(vm)
        // The owner's «Настройки» opens the settings dialog, which is saved without any edits.
        compose.onNodeWithContentDescription("Настройки").performClick()
        compose.onNodeWithText("Сохранить").performClick()
        SignedInModel.awaitMain { LocalServer.lastBody("/api/channel/update") != null }
        // Saving without edits still sends the channel's current title, which shows that the
        // dialog starts filled with the channel's values.
        assertEquals("Новости города", LocalServer.lastBody("/api/channel/update")?.optString("title"))
        // The group button is found in the unmerged tree, like the QR icon in the header.
        compose.onNodeWithContentDescription("Создать группу", useUnmergedTree = true).performClick()
        compose.onNodeWithText("Название группы").performTextInput("Обсуждение")
        compose.onNodeWithText("Создать").performClick()
        SignedInModel.awaitMain { LocalServer.lastBody("/api/channel/group/create") != null }
        // No audience is chosen in the dialog, so "subscribers" is the value the new room is
        // created with by default.
        assertEquals("subscribers", LocalServer.lastBody("/api/channel/group/create")?.optString("audience"))
        // A created room closes the dialog (ChannelActionHandler2 1).
        SignedInModel.awaitMain { compose.onAllNodesWithText("Название группы").fetchSemanticsNodes().isEmpty() }
        // The dialog's field label is gone once the wait above has ended.
        compose.onNodeWithText("Название группы").assertDoesNotExist()
    }

    @Test
    fun aRoomOpenedFromTheChannelShowsItsMessages() {
        // One room, "g1", is listed for the channel, and tapping it opens that room.
        LocalServer.replies["/api/channel/groups"] = {
            JSONObject().put("success", true).put("groups", JSONArray().put(JSONObject().put("group_id", "g1").put("title", "Болталка")))
        }
        // One message from «Аня» is the content that the opened room must show.
        LocalServer.replies["/api/channel/group/messages"] = {
            JSONObject().put("success", true).put("messages", JSONArray()
                .put(JSONObject().put("message_id", 1).put("author_name", "Аня").put("text", "Всем привет")))
        }
        val vm = SignedInModel.signedIn(store)
        // No `ownerPk` is given and the role is "member", so the screen is shown as a subscriber
        // sees it.
        vm.setCurrentChannel(Channel("c1", "Новости города", "О городе", role = "member"))
        showChannel(vm)
        // The room row is tapped only after the groups list has been filled from the reply.
        SignedInModel.awaitMain { vm.currentChannelGroups.isNotEmpty() }
        compose.onNodeWithText("Болталка").performSemanticsAction(SemanticsActions.OnClick)
        SignedInModel.awaitMain { vm.currentChannelGroupMessages.isNotEmpty() }
        // The text is matched as a substring, so it is found even when the node's text also holds
        // other parts of the message.
        compose.onNodeWithText("Всем привет", substring = true).assertExists()
        // «Вложение» opens the attachment menu, where the poll test later picks its item.
        compose.onNodeWithContentDescription("Вложение").performClick()
        compose.onNodeWithText("Видео").assertExists() // the attachment menu with its icons
    }

    @Test
    fun aRoomsPollItemCreatesAPoll() {
        LocalServer.replies["/api/channel/groups"] = {
            JSONObject().put("success", true).put("groups", JSONArray().put(JSONObject().put("group_id", "g1").put("title", "Болталка")))
        }
        // The poll route only has to report success, since the test checks the request body.
        LocalServer.replies["/api/channel/group/poll/create"] = { JSONObject().put("success", true) }
        val vm = SignedInModel.signedIn(store)
        vm.setCurrentChannel(Channel("c1", "Новости города", "О городе", role = "member"))
        showChannel(vm)
        SignedInModel.awaitMain { vm.currentChannelGroups.isNotEmpty() }
        // No messages route is registered here, so the room opens with whatever LocalServer
        // answers for it.
        compose.onNodeWithText("Болталка").performSemanticsAction(SemanticsActions.OnClick)
        compose.onNodeWithText("Написать…").assertExists() // the composer's hint
        compose.onNodeWithContentDescription("Вложение").performClick()
        // «Опрос» in the attachment menu opens the poll form with a question field and two option
        // fields.
        compose.onNodeWithText("Опрос").performClick()
        compose.onNodeWithText("Вопрос").performTextInput("Куда идём?")
        compose.onNodeWithText("Вариант 1").performTextInput("В кино")
        compose.onNodeWithText("Вариант 2").performTextInput("В парк")
        compose.onNodeWithText("Создать").performClick()
        SignedInModel.awaitMain { LocalServer.lastBody("/api/channel/group/poll/create") != null }
        // The question is sent as "question"; the options typed above are not checked.
        assertEquals("Куда идём?", LocalServer.lastBody("/api/channel/group/poll/create")?.optString("question"))
    }

    /** A room's poll (ChannelRoomDialog.roomPoll): a tap on an option votes for it. */
    @Test
    fun aTapOnARoomPollsOptionVotes() {
        LocalServer.replies["/api/channel/groups"] = {
            JSONObject().put("success", true).put("groups", JSONArray().put(JSONObject().put("group_id", "g1").put("title", "Болталка")))
        }
        // The message's "kind" is "poll", and each of its two options has a vote count of 0.
        LocalServer.replies["/api/channel/group/messages"] = {
            JSONObject().put("success", true).put("messages", JSONArray().put(JSONObject().put("message_id", 7).put("kind", "poll")
                .put("author_name", "Аня").put("text", "Куда идём?").put("poll_options", JSONArray().put("В кино").put("В парк"))
                .put("poll_votes", JSONArray().put(0).put(0))))
        }
        // The vote route reports success, so the tap on an option completes.
        LocalServer.replies["/api/channel/group/poll/vote"] = { JSONObject().put("success", true) }
        val vm = SignedInModel.signedIn(store)
        vm.setCurrentChannel(Channel("c1", "Новости города", "О городе", role = "member"))
        showChannel(vm)
        SignedInModel.awaitMain { vm.currentChannelGroups.isNotEmpty() }
        compose.onNodeWithText("Болталка").performSemanticsAction(SemanticsActions.OnClick)
        SignedInModel.awaitMain { vm.currentChannelGroupMessages.isNotEmpty() }
        // Each option is labelled as its text, a dash and its count, so «В парк» with 0 votes
        // reads «В парк — 0».
        compose.onNodeWithText("В парк — 0").performClick()
        SignedInModel.awaitMain { LocalServer.lastBody("/api/channel/group/poll/vote") != null }
        // Options are numbered from zero, so «В парк», the second option, is sent as
        // `option_index` 1.
        assertEquals(1, LocalServer.lastBody("/api/channel/group/poll/vote")?.optInt("option_index"))
    }

    @Test
    fun aRoomHeadersMenuClosesTheDiscussion() {
        // `can_manage` true lets the signed-in owner manage the room, which is what makes the
        // header's actions menu usable.
        LocalServer.replies["/api/channel/groups"] = {
            JSONObject().put("success", true).put("can_manage", true).put("groups", JSONArray().put(JSONObject().put("group_id", "g1").put("title", "Болталка")))
        }
        val vm = SignedInModel.signedIn(store)
        // The reply is registered after sign-in but before the screen is shown, and that is early
        // enough because the update is sent only after the menu tap.
        LocalServer.replies["/api/channel/group/update"] = { JSONObject().put("success", true) }
        vm.setCurrentChannel(Channel("c1", "Новости города", "О городе", role = "owner"))
        showChannel(vm)
        SignedInModel.awaitMain { vm.currentChannelGroups.isNotEmpty() }
        compose.onNodeWithText("Болталка").performSemanticsAction(SemanticsActions.OnClick)
        compose.onNodeWithContentDescription("Действия группы").performClick()
        // «Закрыть обсуждение» sends a room update that closes the room.
        compose.onNodeWithText("Закрыть обсуждение").performClick()
        SignedInModel.awaitMain { LocalServer.lastBody("/api/channel/group/update") != null }
        // `optBoolean` yields false when the key is missing, so the test passes only if "closed"
        // is sent as true.
        assertEquals(true, LocalServer.lastBody("/api/channel/group/update")?.optBoolean("closed"))
    }

    @Test
    fun aPostsCommentButtonOpensItsCommentsWithAComment() {
        LocalServer.replies["/api/channel/posts"] = {
            JSONObject().put("success", true).put("posts", JSONArray().put(JSONObject().put("post_id", "p1").put("text", "Первый пост").put("seq", 1).put("comments_count", 7)))
        }
        LocalServer.replies["/api/channel/post/comments"] = {
            JSONObject().put("success", true).put("comments", JSONArray()
                .put(JSONObject().put("comment_id", "k1").put("author_name", "Аня").put("text", "Отличный пост")))
        }
        val vm = SignedInModel.signedIn(store)
        vm.setCurrentChannel(Channel("c1", "Новости города", "О городе", role = "member"))
        showChannel(vm)
        SignedInModel.awaitMain { vm.currentChannelPosts.isNotEmpty() }
        compose.onNode(feed).performScrollToNode(hasText("7"))
        // Tapping the count opens the post's comments and loads them.
        compose.onNodeWithText("7").performClick()
        // The comment text is checked only after the comments reply has filled
        // `currentPostComments`.
        SignedInModel.awaitMain { vm.currentPostComments.isNotEmpty() }
        compose.onNodeWithText("Отличный пост").assertExists()
        // Several nodes are described as «Поиск», and the last one in tree order is clicked; the
        // next line shows that this opened the comments' search.
        compose.onAllNodesWithContentDescription("Поиск").onLast().performClick()
        compose.onNodeWithContentDescription("Закрыть поиск").assertExists()
    }

    @Test
    fun aCommentsMenuReactionSendsThePickedEmoji() {
        LocalServer.replies["/api/channel/post/comment/react"] = { JSONObject().put("success", true) }
        LocalServer.replies["/api/channel/post/comments"] = {
            JSONObject().put("success", true).put("comments", JSONArray().put(JSONObject().put("comment_id", "k1").put("author_name", "Аня").put("text", "Отличный пост")))
        }
        val vm = SignedInModel.signedIn(store)
        // The comments are loaded on the model before any content is set, so the dialog composes
        // with them already present.
        vm.loadComments("p1")
        SignedInModel.awaitMain { vm.currentPostComments.isNotEmpty() }
        // The dialog is composed on its own with a post "p1", a default palette, and a channel
        // title, not opened from a channel screen.
        compose.setContent { ChannelCommentsDialog(vm, ChannelPost("p1", "", "Первый пост"), AppTheme.ChannelPalette(), "Новости", true) {} }
        // Tapping a comment opens its menu, which holds the «Реакция» item.
        compose.onNodeWithText("Отличный пост").performClick()
        compose.onNodeWithText("Реакция").performClick()
        // The first entry of `reactionEmojis` is picked, so the test does not depend on which
        // emoji it is.
        compose.onNodeWithText(reactionEmojis.first()).performClick()
        SignedInModel.awaitMain { LocalServer.lastBody("/api/channel/post/comment/react") != null }
        // The reaction request names the comment it reacts to, "k1".
        assertEquals("k1", LocalServer.lastBody("/api/channel/post/comment/react")?.optString("comment_id"))
    }

    @Test
    fun anOwnersChannelShowsItsSectionsAndPulse() {
        // One post is enough for the feed to have content to return to after the empty «Медиа»
        // section.
        LocalServer.replies["/api/channel/posts"] = {
            JSONObject().put("success", true).put("posts", JSONArray().put(JSONObject().put("post_id", "p1").put("text", "Первый пост").put("seq", 1)))
        }
        val vm = SignedInModel.signedIn(store)
        vm.setCurrentChannel(Channel("c1", "Новости города", "О городе", ownerPk = vm.publicKey, role = "owner", inviteCode = "abc"))
        showChannel(vm)
        SignedInModel.awaitMain { vm.currentChannelPosts.isNotEmpty() }
        // The owner's feed includes the «Пульс канала» block, which holds a 24-hour figure
        // labelled «За сутки».
        compose.onNode(feed).performScrollToNode(hasText("Пульс канала"))
        compose.onNodeWithText("За сутки", substring = true).assertExists()
        compose.onNode(feed).performScrollToNode(hasText("Медиа"))
        // Choosing the «Медиа» section shows its empty text, since the only post has no media.
        compose.onNodeWithText("Медиа").performClick()
        compose.onNode(feed).performScrollToNode(hasText("Открыть"))
        compose.onNodeWithText("В разделе «Медиа» пока пусто").assertExists()
        // «Открыть» in the empty section brings the post back into the feed, which the next scroll
        // checks.
        compose.onNodeWithText("Открыть").performClick()
        compose.onNode(feed).performScrollToNode(hasText("Первый пост"))
    }

    @Test
    fun theHeadersQrButtonOpensTheInviteDialogWithTheChannelsLink() {
        val vm = SignedInModel.signedIn(store)
        // The invite code "abc" is what the invite link is built from.
        vm.setCurrentChannel(Channel("c1", "Новости города", "О городе", ownerPk = vm.publicKey, role = "owner", inviteCode = "abc"))
        showChannel(vm)
        // The header's QR (ChannelScreenContent3's inviteState) opens ChannelScreenContent's dialog.
        compose.onNodeWithContentDescription("QR канала", useUnmergedTree = true).performClick()
        compose.onNodeWithText("QR-приглашение в канал").assertExists()
        // The dialog must show the channel's link ending in the invite code "abc"; a substring
        // match is used because the node holds more text.
        compose.onNodeWithText("exampleapp://channel/abc", substring = true).assertExists()
    }

    @Test
    fun theOwnersInvoiceActionAsksForTheChannelsPayers() {
        // One payer, "alice", is the list the invoice dialog must show.
        LocalServer.replies["/api/miniapp/invoice/payers"] = {
            JSONObject().put("success", true).put("payers", JSONArray().put(JSONObject().put("pk", "pk-alice").put("username", "alice")))
        }
        val vm = SignedInModel.signedIn(store)
        vm.setCurrentChannel(Channel("c1", "Новости города", "О городе", ownerPk = vm.publicKey, role = "owner", inviteCode = "abc"))
        showChannel(vm)
        compose.onNodeWithContentDescription("Выставить счёт").performClick()
        // The owner's dialog says that an invoice can be issued to a channel subscriber.
        compose.onNodeWithText("Счёт можно выставить подписчику канала.", substring = true).assertExists()
        SignedInModel.awaitMain { vm.invoicePayers.isNotEmpty() }
        // The payers request names "channel" as its `source_kind`.
        assertEquals("channel", LocalServer.lastBody("/api/miniapp/invoice/payers")?.optString("source_kind"))
        compose.onNodeWithText("alice").assertExists()
        // The payments-style path is not cleared by `clearModels`, which only drops "/api/channel"
        // keys, so this test removes its own reply.
        LocalServer.replies.remove("/api/miniapp/invoice/payers")
    }

    /** The invoice dialog loads the payment account (PaymentAccountLoader4), so a connected one warns of nothing. */
    @Test
    fun theInvoiceDialogLoadsThePaymentAccount() {
        // The account reply says it is connected, with a shop id.
        LocalServer.replies["/api/payments/account/status"] = { JSONObject().put("success", true).put("connected", true).put("shop_id", "s1") }
        // The try/finally drops this reply even when an assertion fails, because `clearModels`
        // does not clear "/api/payments" keys.
        try {
            val vm = SignedInModel.signedIn(store)
            vm.setCurrentChannel(Channel("c1", "Новости города", "О городе", ownerPk = vm.publicKey, role = "owner", inviteCode = "abc"))
            showChannel(vm)
            compose.onNodeWithContentDescription("Выставить счёт").performClick()
            // The warning is checked only after `paymentAccount.connected` is true, so its absence
            // is not just the state before loading.
            SignedInModel.awaitMain { vm.paymentAccount.connected }
            // With a connected account, the «Приём оплаты не подключён» warning must not appear.
            compose.onNodeWithText("Приём оплаты не подключён", substring = true).assertDoesNotExist()
        } finally {
            LocalServer.replies.remove("/api/payments/account/status")
        }
    }

    @Test
    fun aSubscribersBusinessCardOpensTheRequestFormWhichSends() {
        // The channel's feed and its discussions answer (empty), so the only error is the request's own.
        LocalServer.replies["/api/channel/posts"] = { JSONObject().put("success", true).put("posts", JSONArray()) }
        // An empty groups list also lets `channelGroupsLoadedFor` reach "c1", which is the wait on
        // which the test hangs.
        LocalServer.replies["/api/channel/groups"] = { JSONObject().put("success", true).put("groups", JSONArray()) }
        val vm = SignedInModel.signedIn(store)
        vm.setCurrentChannel(Channel("c1", "Новости города", "О городе", role = "member"))
        showChannel(vm)
        // This wait ensures that the groups load has finished before the business card is used.
        SignedInModel.awaitMain { vm.channelGroupsLoadedFor == "c1" }
        compose.onNode(feed).performScrollToNode(hasText("Реклама и сотрудничество"))
        compose.onNodeWithText("Реклама и сотрудничество").performClick()
        compose.onNodeWithText("Заявка владельцу").assertExists()
        compose.onNodeWithText("Текст заявки").performTextInput("Реклама у вас")
        // Sending the request goes through the model, which reports problems through `vm.error`.
        compose.onNodeWithText("Отправить заявку").performClick()
        SignedInModel.awaitMain { vm.error != null }
        // The channel here is built without `ownerPk`, and the expected error is the one about a
        // missing owner.
        assertEquals("У канала не указан владелец для заявки", vm.error)
    }

    @Test
    fun theOwnersCoverDialogOpensWithItsPiecesAndCloses() {
        val vm = SignedInModel.signedIn(store)
        vm.setCurrentChannel(Channel("c1", "Новости города", "О городе", ownerPk = vm.publicKey, role = "owner"))
        showChannel(vm)
        // The owner's cover button opens a dialog for picking a photo that covers the whole card.
        compose.onNodeWithContentDescription("Обложка канала").performClick()
        compose.onNodeWithText("Выбрать фото", substring = true).assertExists()
        compose.onNodeWithText("Фото ляжет на всю карточку", substring = true).assertExists()
        // «Закрыть» dismisses the dialog without changes, which the next check confirms.
        compose.onNodeWithText("Закрыть").performClick()
        compose.onNodeWithText("Выбрать фото", substring = true).assertDoesNotExist()
    }

    @Test
    fun removingTheCoverSendsABlankCoverAndDropsIt() {
        LocalServer.replies["/api/channel/cover/set"] = { JSONObject().put("success", true) }
        val vm = SignedInModel.signedIn(store)
        vm.setCurrentChannel(Channel("c1", "Новости города", "О городе", ownerPk = vm.publicKey, role = "owner"))
        showChannel(vm)
        // Composition and the initial loads settle before the cover map is replaced, so the test's
        // value is the one the dialog sees.
        compose.waitForIdle()
        // The cover map is written on the UI thread, which gives "c1" a cover so that the remove
        // item appears.
        compose.runOnUiThread { vm.channelCovers = mapOf("c1" to "/media/cover1") }
        compose.onNodeWithContentDescription("Обложка канала").performClick()
        // «Убрать фон» shows only while the channel has a cover.
        compose.onNodeWithText("Убрать фон", substring = true).performClick()
        // A successful remove drops "c1" from `channelCovers`, leaving the map empty.
        SignedInModel.awaitMain { vm.channelCovers.isEmpty() }
        // The "?" fallback separates a missing `media_id` (which gives "?" and fails) from a blank
        // one (which gives "" and passes).
        assertEquals("", LocalServer.lastBody("/api/channel/cover/set")?.optString("media_id", "?"))
        // Without a cover the remove item disappears from the dialog.
        compose.onNodeWithText("Убрать фон", substring = true).assertDoesNotExist()
    }

    @Test
    fun theOwnersAdminsDialogTakesAnAdminsRightsAway() {
        // The admins route lists one member, "bob", with role "admin".
        LocalServer.replies["/api/channel/admins"] = {
            JSONObject().put("success", true).put("members", JSONArray().put(JSONObject().put("user_pk", "pk-bob").put("username", "bob").put("role", "admin")))
        }
        // The role change is answered with success.
        LocalServer.replies["/api/channel/admin/set"] = { JSONObject().put("success", true) }
        val vm = SignedInModel.signedIn(store)
        vm.setCurrentChannel(Channel("c1", "Новости города", "О городе", ownerPk = vm.publicKey, role = "owner"))
        showChannel(vm)
        compose.onNodeWithContentDescription("Администраторы").performClick()
        // The switches are off while a reload of the members runs (the screen's and the dialog's).
        SignedInModel.awaitMain { vm.channelMembers.isNotEmpty() && !vm.channelMembersLoading }
        // The member's role is shown as «Администратор» before the switch is tapped.
        compose.onNodeWithText("Администратор").assertExists()
        // Only switches that are toggleable and enabled count, so a switch disabled by a reload is
        // not tapped.
        val liveSwitch = androidx.compose.ui.test.isToggleable() and androidx.compose.ui.test.isEnabled()
        // A reload that starts after the wait turns the switch off again and the tap is lost, so it is tapped until
        // the request goes out (a tap on a switch already turned off only asks for the key check, which sends nothing).
        var tapped = 0L
        // `tapped` starts at 0, so the first enabled switch is tapped at once. After that, taps
        // are spaced at least 1000 ms apart until the role request is recorded.
        SignedInModel.awaitMain {
            val live = compose.onAllNodes(liveSwitch).fetchSemanticsNodes().isNotEmpty()
            if (live && System.currentTimeMillis() - tapped > 1000) { compose.onAllNodes(liveSwitch)[0].performClick(); tapped = System.currentTimeMillis() }
            LocalServer.lastBody("/api/channel/admin/set") != null
        }
        // Taking the admin's rights away sends the role "subscriber".
        assertEquals("subscriber", LocalServer.lastBody("/api/channel/admin/set")?.optString("role"))
    }

    @Test
    fun theOwnersColourDialogSavesThePickedHue() {
        // The colour reply is removed in the finally block, since its path does not start with
        // "/api/channel/" in a way this test relies on.
        LocalServer.replies["/api/channel/set_color"] = { JSONObject().put("success", true) }
        try {
            val vm = SignedInModel.signedIn(store)
            vm.setCurrentChannel(Channel("c1", "Новости города", "О городе", ownerPk = vm.publicKey, role = "owner"))
            showChannel(vm)
            compose.onNodeWithContentDescription("Цвет канала").performClick()
            // The dialog is applied without moving the picker, so whatever hue it starts with is
            // sent.
            compose.onNodeWithText("Применить").performClick()
            // The wait checks `channel_id` "c1", not just a recorded body, so a stale body from
            // another channel would not end it.
            SignedInModel.awaitMain { LocalServer.lastBody("/api/channel/set_color")?.optString("channel_id") == "c1" }
            // Only the presence of `accent_hue` is checked, because no hue is picked here.
            assertTrue(LocalServer.lastBody("/api/channel/set_color")!!.has("accent_hue"))
            // The dialog closes after a successful save.
            SignedInModel.awaitMain { compose.onAllNodesWithText("Применить").fetchSemanticsNodes().isEmpty() }
            compose.onNodeWithText("Применить").assertDoesNotExist()
        } finally {
            LocalServer.replies.remove("/api/channel/set_color")
        }
    }

    @Test
    fun theSettingsDeleteButtonAsksOnceThenDeletesTheChannel() {
        // The delete route reports success, so the request goes through.
        LocalServer.replies["/api/channel/delete"] = { JSONObject().put("success", true) }
        val vm = SignedInModel.signedIn(store)
        vm.setCurrentChannel(Channel("c1", "Новости города", "О городе", ownerPk = vm.publicKey, role = "owner"))
        showChannel(vm)
        compose.onNodeWithContentDescription("Настройки").performClick()
        // The delete button sits low in the settings dialog, so it is scrolled into view before
        // the tap.
        compose.onNodeWithText("Удалить канал").performScrollTo().performClick()
        // The first tap only changes the button to «Точно удалить канал?»; the second tap sends
        // the delete.
        compose.onNodeWithText("Точно удалить канал?").performScrollTo().performClick()
        SignedInModel.awaitMain { LocalServer.lastBody("/api/channel/delete") != null }
        // The delete request names the channel being deleted, "c1".
        assertEquals("c1", LocalServer.lastBody("/api/channel/delete")?.optString("channel_id"))
    }

    @Test
    fun theOwnersPhotosDialogOpensWithItsAddButtonAndCloses() {
        val vm = SignedInModel.signedIn(store)
        vm.setCurrentChannel(Channel("c1", "Новости города", "О городе", ownerPk = vm.publicKey, role = "owner"))
        showChannel(vm)
        // The photos dialog starts empty, with «Фото пока нет» and an add button.
        compose.onNodeWithContentDescription("Фото канала").performClick()
        compose.onNodeWithText("Фото пока нет").assertExists()
        compose.onNodeWithText("Добавить фото").assertExists()
        // «Готово» closes the dialog.
        compose.onNodeWithText("Готово").performClick()
        compose.onNodeWithText("Фото пока нет").assertDoesNotExist()
    }

    @Test
    fun theBarsRefreshLoadsThePostsAgain() {
        // The reply lambda reads this variable on each call, so changing it changes the next
        // answer. The post id follows the text, so the second answer is a different post.
        var text = "Первый пост"
        LocalServer.replies["/api/channel/posts"] = {
            JSONObject().put("success", true).put("posts", JSONArray().put(JSONObject().put("post_id", text).put("text", text).put("seq", 1)))
        }
        val vm = SignedInModel.signedIn(store)
        // `subsCount` 3 is shown in the bar as «Подписчиков: 3».
        vm.setCurrentChannel(Channel("c1", "Новости города", "О городе", subsCount = 3, role = "member"))
        showChannel(vm)
        SignedInModel.awaitMain { vm.currentChannelPosts.isNotEmpty() }
        compose.onNodeWithText("Подписчиков: 3").assertExists() // the frame's bar (ChannelPostComposer)
        // From here on, the posts route answers with «Второй пост».
        text = "Второй пост"
        // Several nodes carry «Обновить», and the first one is tapped.
        compose.onAllNodesWithContentDescription("Обновить")[0].performClick()
        // The new post in `currentChannelPosts` shows that the tap made the feed be requested
        // again.
        SignedInModel.awaitMain { vm.currentChannelPosts.any { it.text == "Второй пост" } }
        // The reply is removed here as well, though `clearModels` would also drop it.
        LocalServer.replies.remove("/api/channel/posts")
    }

    @Test
    fun aCommentsReplyShowsTheReplyBar() {
        // One comment by «Аня» gives the reply button something to reply to.
        LocalServer.replies["/api/channel/post/comments"] = {
            JSONObject().put("success", true).put("comments", JSONArray().put(JSONObject().put("comment_id", "k1").put("author_name", "Аня").put("text", "Отличный пост")))
        }
        val vm = SignedInModel.signedIn(store)
        vm.loadComments("p1")
        SignedInModel.awaitMain { vm.currentPostComments.isNotEmpty() }
        compose.setContent { ChannelCommentsDialog(vm, ChannelPost("p1", "", "Первый пост"), AppTheme.ChannelPalette(), "Новости", true) {} }
        // Every comment has an «Ответить» button, and the first one belongs to the only comment.
        compose.onAllNodesWithText("Ответить")[0].performClick()
        compose.onNodeWithText("Ответ: Аня").assertExists() // CommentReplyBar, restarted through ChannelCommentLambda
    }

    /** The room header's menu, «Информация» (onOpenMenu, menuOpen) opens the room's bots dialog, which loads them. */
    @Test
    fun aRoomMenusInformationItemOpensTheBotsDialogWhichLoadsThem() {
        // `can_manage` true is needed for the room's actions menu to offer «Информация».
        LocalServer.replies["/api/channel/groups"] = {
            JSONObject().put("success", true).put("can_manage", true).put("groups", JSONArray().put(JSONObject().put("group_id", "g1").put("title", "Болталка")))
        }
        // The bots route lists one bot, "helperbot".
        LocalServer.replies["/api/channel/group/bots"] = {
            JSONObject().put("success", true).put("bots", JSONArray().put(JSONObject().put("bot_pk", "pk-bot").put("username", "helperbot")))
        }
        val vm = SignedInModel.signedIn(store)
        vm.setCurrentChannel(Channel("c1", "Новости города", "О городе", role = "owner"))
        showChannel(vm)
        // The test also waits for `channelGroupsManageable`, because the menu depends on that flag
        // and not only on the groups being loaded.
        SignedInModel.awaitMain { vm.currentChannelGroups.isNotEmpty() && vm.channelGroupsManageable }
        compose.onNodeWithText("Болталка").performSemanticsAction(SemanticsActions.OnClick)
        compose.onNodeWithContentDescription("Действия группы").performClick()
        compose.onNodeWithText("Информация").performClick()
        // The dialog shows (its composition starts the loader's effect) before the request is awaited.
        compose.onNodeWithText("Боты комнаты").assertExists()
        SignedInModel.awaitMain { LocalServer.lastBody("/api/channel/group/bots") != null }
        // The bots request names the opened room, "g1".
        assertEquals("g1", LocalServer.lastBody("/api/channel/group/bots")?.optString("group_id"))
    }

    /** A subscriber's settings button (ChannelPostComposer's onSettings) opens the channel's profile dialog. */
    @Test
    fun aSubscribersSettingsButtonOpensTheChannelsProfile() {
        val vm = SignedInModel.signedIn(store)
        // The role "member" makes «Настройки» open the channel's profile rather than the owner's
        // settings.
        vm.setCurrentChannel(Channel("c1", "Новости города", "О городе", role = "member"))
        showChannel(vm)
        compose.onNodeWithContentDescription("Настройки").performClick()
        // The profile is closed through its labelled close icon, found in the unmerged tree.
        compose.onNodeWithContentDescription("Закрыть профиль канала", useUnmergedTree = true).performClick()
        compose.onNodeWithContentDescription("Закрыть профиль канала", useUnmergedTree = true).assertDoesNotExist()
    }

    /** A room composer's emoji button (RoomComposer onFocusToggle) shows the sticker panel, whose tab shows the picker. */
    @Test
    fun aRoomsEmojiButtonShowsTheStickerPanel() {
        LocalServer.replies["/api/channel/groups"] = {
            JSONObject().put("success", true).put("groups", JSONArray().put(JSONObject().put("group_id", "g1").put("title", "Болталка")))
        }
        val vm = SignedInModel.signedIn(store)
        vm.setCurrentChannel(Channel("c1", "Новости города", "О городе", role = "member"))
        showChannel(vm)
        // The room row is tapped only after the groups reply has filled the list.
        SignedInModel.awaitMain { vm.currentChannelGroups.isNotEmpty() }
        compose.onNodeWithText("Болталка").performSemanticsAction(SemanticsActions.OnClick)
        // The emoji button is the composer's unlabelled button (the other is the header's back arrow).
        val unlabelled = SemanticsMatcher("an unlabelled button") {
            // `getOrElseNullable` yields null for a node without a Role, so such nodes fail the
            // match instead of throwing.
            it.config.getOrElseNullable(SemanticsProperties.Role) { null } == androidx.compose.ui.semantics.Role.Button &&
                !it.config.contains(SemanticsProperties.ContentDescription) && !it.config.contains(SemanticsProperties.Text)
        }
        compose.onAllNodes(unlabelled).onLast().performClick()
        // The panel opens on its «Смайлы» tab.
        compose.onNodeWithText("Смайлы").assertExists()
        // Switching to «Стикеры» shows the picker, which reads «Стикеры загружаются» while the
        // catalog is being fetched.
        compose.onNodeWithText("Стикеры").performClick()
        compose.onNodeWithText("Стикеры загружаются", substring = true).assertExists()
        // The picker asks the server for the sticker catalog (ChannelStickerPicker's effect).
        SignedInModel.awaitMain { LocalServer.requests.any { it.first == "/api/stickers/catalog" } }
        // `requests` holds (path, body) pairs, so the check matches on the path alone.
        assertTrue(LocalServer.requests.any { it.first == "/api/stickers/catalog" })
    }
}
