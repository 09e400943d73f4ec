/*
 * Drives the chat screen under Robolectric, one scenario per test, against a signed-in view model
 * and the local fake server. Each test builds the model with SignedInModel.signedIn(store), fills
 * its state by hand (open chat, messages, friend keys, bots, stored prefs), and then sets
 * ChatScreen as content and acts through Compose test finders. Server answers are registered in
 * LocalServer.replies before the action that needs them. Results are read either from the model's
 * lists or from the last request body LocalServer recorded for a path. Work the model finishes on
 * the main looper is awaited with SignedInModel.awaitMain, and animated menus are stepped with a
 * hand-driven main clock.
 */
package app.ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import app.attachment.CryptoManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import su.garrotec.LocalServer
import su.garrotec.viewmodel.Message
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInScreenTest

/** Job: the open chat shows the peer in its top bar and the messages as bubbles; a long press opens a message's menu, and a text typed in the composer goes out through the view model's send path. */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ChatScreenTest : SignedInScreenTest() {
    /**
     * Walks the whole path of one message: the bar shows the peer, a long press opens the menu,
     * «Ответить» marks m-1 as the reply target, and the typed text leaves both as a local echo and
     * as a server send.
     */
    @Test
    fun aChatShowsItsMessagesOpensTheMenuAndSends() {
        // Every /api/send in this test is answered with success and a server id; only the request
        // body is checked afterwards, never that id.
        LocalServer.replies["/api/send"] = { JSONObject().put("success", true).put("message_id", "srv-1") }
        // store is inherited from SignedInScreenTest; signedIn returns a model that is already
        // logged in, so the screen needs no login steps.
        val vm = SignedInModel.signedIn(store)
        // As the friends closure records bob's key (this device's own, so that sealing for him works).
        vm.friendCryptoKeys["pk-bob"] = CryptoManager.getIdentityPublicKey(SignedInModel.app)!!
        vm.openChat("pk-bob", "bob")
        // As the load closure puts a loaded message into the open chat.
        vm.messages.add(Message("m-1", "Привет, Алиса", "pk-bob"))

        // All three callbacks do nothing here; the last one is the close callback that
        // theMenusBlockBlocksThePeerAndClosesTheChat counts.
        compose.setContent { ChatScreen(vm, {}, {}, {}) }
        // onAllNodesWithText with onFirst still passes if the name shows in more than one node, a
        // case in which onNodeWithText would fail.
        compose.onAllNodesWithText("bob").onFirst().assertExists()
        // The menu's rows keep animating; the clock is moved by hand from here.
        compose.mainClock.autoAdvance = false
        // longClick holds the press past the long-press timeout, so the bubble opens its menu and
        // does not take a plain tap.
        compose.onNodeWithText("Привет, Алиса").performTouchInput { longClick() }
        // With autoAdvance off, nothing moves until this call; 1 000 ms lets the menu open far
        // enough for its rows to be found.
        compose.mainClock.advanceTimeBy(1_000)
        compose.onNodeWithText("Ответить").assertExists()
        compose.onNodeWithText("Ответить").performClick()
        // The clock goes back to automatic, so the text input and send that follow wait for idle
        // in the normal way.
        compose.mainClock.autoAdvance = true

        // hasSetTextAction finds the composer; onNode fails if more than one editable node
        // matches, so the composer must be the only one here.
        compose.onNode(hasSetTextAction()).performTextInput("Как дела?")
        compose.onNodeWithContentDescription("Отправить").performClick()
        // The local echo shows at once; the send itself reaches the server as bob's, in reply to his message.
        SignedInModel.awaitMain { vm.messages.any { it.text == "Как дела?" } }
        // The printed list of texts is the failure message. The echo has to be this account's
        // (vm.publicKey) and has to carry m-1, which the «Ответить» choice set.
        assertTrue(vm.messages.map { it.text }.toString(), vm.messages.any { it.text == "Как дела?" && it.sender == vm.publicKey && it.replyToId == "m-1" })
        // lastBody stays null until LocalServer has recorded a request on the path, so this waits
        // for the network send and not only the echo.
        SignedInModel.awaitMain { LocalServer.lastBody("/api/send") != null }
        // friend_key is the chat peer's key and not the sender's; optString returns an empty
        // string when the field is missing, so a missing field fails here and does not throw.
        assertEquals("pk-bob", LocalServer.lastBody("/api/send")?.optString("friend_key"))
        // reply_to_id carries the same reply target to the server that the echo carries locally.
        assertEquals("m-1", LocalServer.lastBody("/api/send")?.optString("reply_to_id"))
    }

    /** A message row swiped to the left (the row piece) is the one the next text answers. */
    @Test
    fun aMessageSwipedLeftIsTheOneTheNextTextAnswers() {
        LocalServer.replies["/api/send"] = { JSONObject().put("success", true).put("message_id", "srv-2") }
        val vm = SignedInModel.signedIn(store)
        vm.friendCryptoKeys["pk-bob"] = CryptoManager.getIdentityPublicKey(SignedInModel.app)!!
        vm.openChat("pk-bob", "bob")
        vm.messages.add(Message("m-2", "Ты где сейчас, когда будешь дома?", "pk-bob"))
        compose.setContent { ChatScreen(vm, {}, {}, {}) }
        // swipeLeft drags across the bubble from its right edge to its left; the row turns that
        // gesture into choosing the message as the reply target, with no menu involved.
        compose.onNodeWithText("Ты где сейчас, когда будешь дома?").performTouchInput { swipeLeft() }
        compose.onNode(hasSetTextAction()).performTextInput("Скоро")
        compose.onNodeWithContentDescription("Отправить").performClick()
        SignedInModel.awaitMain { vm.messages.any { it.text == "Скоро" } }
        // single throws if «Скоро» shows up twice, so this also checks that the send left exactly
        // one echo.
        assertEquals("m-2", vm.messages.single { it.text == "Скоро" }.replyToId)
    }

    /** An own message chosen for editing turns the send button into «Сохранить», whose tap saves the new text. */
    @Test
    fun theSendButtonSavesAnEditedMessage() {
        LocalServer.replies["/api/edit_message"] = { JSONObject().put("success", true) }
        val vm = SignedInModel.signedIn(store)
        vm.openChat("pk-bob", "bob")
        // Because the sender is vm.publicKey, the bubble counts as this account's own, and its
        // menu offers «Редактировать».
        vm.messages.add(Message("m-9", "Привт", vm.publicKey))
        compose.setContent { ChatScreen(vm, {}, {}, {}) }
        compose.mainClock.autoAdvance = false
        compose.onNodeWithText("Привт").performTouchInput { longClick() }
        compose.mainClock.advanceTimeBy(1_000)
        compose.onNodeWithText("Редактировать").performClick()
        compose.mainClock.autoAdvance = true
        // performTextReplacement clears the field before it writes, so the field holds exactly
        // «Привет» whatever text edit mode put there first.
        compose.onNode(hasSetTextAction()).performTextReplacement("Привет")
        // Finding the button by «Сохранить» also proves that edit mode renamed the send button.
        compose.onNodeWithContentDescription("Сохранить").performClick()
        SignedInModel.awaitMain { LocalServer.lastBody("/api/edit_message") != null }
        assertEquals("Привет", LocalServer.lastBody("/api/edit_message")?.optString("text"))
        // The local copy of m-9 carries the new text once the server has answered with success.
        assertEquals("Привет", vm.messages.single { it.id == "m-9" }.text)
    }

    /** An edit that the server refuses (success false) puts the old text back in the bubble. */
    @Test
    fun aRefusedEditPutsTheOldTextBack() {
        // The refusal comes as success false with an error code; the test checks only the rollback
        // and not how the error is shown.
        LocalServer.replies["/api/edit_message"] = { JSONObject().put("success", false).put("error", "not_your_message") }
        val vm = SignedInModel.signedIn(store)
        vm.openChat("pk-bob", "bob")
        vm.messages.add(Message("m-8", "Завтар", vm.publicKey))
        compose.setContent { ChatScreen(vm, {}, {}, {}) }
        compose.mainClock.autoAdvance = false
        compose.onNodeWithText("Завтар").performTouchInput { longClick() }
        compose.mainClock.advanceTimeBy(1_000)
        compose.onNodeWithText("Редактировать").performClick()
        compose.mainClock.autoAdvance = true
        compose.onNode(hasSetTextAction()).performTextReplacement("Завтра")
        compose.onNodeWithContentDescription("Сохранить").performClick()
        // The wait keys on the body's text, so it matches this edit's request and not a request
        // left on record earlier in the run.
        SignedInModel.awaitMain { LocalServer.lastBody("/api/edit_message")?.optString("text") == "Завтра" }
        // The bubble may show the new text for a moment; this waits until the model has put
        // «Завтар» back after the refusal.
        SignedInModel.awaitMain { vm.messages.single { it.id == "m-8" }.text == "Завтар" }
        assertEquals("Завтар", vm.messages.single { it.id == "m-8" }.text)
    }

    /** The top column's mini player shows the music message pinned in the chat; its close button drops the pin. */
    @Test
    fun aPinnedMusicMessageShowsItsMiniPlayerWhichDismissesIt() {
        val vm = SignedInModel.signedIn(store)
        vm.openChat("pk-bob", "bob")
        // The empty text together with the music fields makes this a music message, which the
        // pin's mini player shows.
        vm.messages.add(Message("m-3", "", "pk-bob", musicId = "t-3", musicTitle = "Кукушка", musicArtist = "Кино"))
        // ChatPinStore is read from the application context, the same instance the screen uses, so
        // a pin written here is seen by the screen.
        val pins = ui.chat.ChatPinStore.getInstance(SignedInModel.app)
        // The key has the form pinned:<peer key>; commit writes synchronously, so m-3 is pinned
        // before the screen first reads it and no menu step is needed.
        pins.prefs.edit().putString("pinned:pk-bob", "m-3").commit()
        compose.setContent { ChatScreen(vm, {}, {}, {}) }
        compose.onNodeWithContentDescription("Закрыть").performClick()
        compose.waitForIdle()
        // Closing moves the id from pinned to dismissed: the pin reads as an empty string and m-3
        // is recorded as dismissed for bob.
        assertEquals("", pins.getPinned("pk-bob"))
        assertEquals("m-3", pins.getDismissed("pk-bob"))
    }

    /**
     * A message with an empty text but with music fields is drawn as a music card, and the card
     * shows the title as text.
     */
    @Test
    fun aMusicMessageShowsItsMusicCard() {
        val vm = SignedInModel.signedIn(store)
        vm.openChat("pk-bob", "bob")
        vm.messages.add(Message("m-2", "", "pk-bob", musicId = "t-1", musicTitle = "Звезда по имени Солнце", musicArtist = "Кино"))
        compose.setContent { ChatScreen(vm, {}, {}, {}) }
        compose.onNodeWithText("Звезда по имени Солнце").assertExists()
    }

    /** An opened chat loads the sounds that its taps and swishes play. */
    @Test
    fun anOpenedChatLoadsItsSounds() {
        val vm = SignedInModel.signedIn(store)
        vm.openChat("pk-bob", "bob")
        compose.setContent { ChatScreen(vm, {}, {}, {}) }
        // SoundPlayer.sounds stays null until loading has finished; the 60 000 ms limit leaves
        // room for the sound files to load in the test environment.
        compose.waitUntil(60_000) { app.media2.SoundPlayer.sounds != null }
        // Once the sounds are loaded, the pool that plays them must exist too.
        assertTrue(app.media2.SoundPlayer.pool != null)
    }

    /** A swish (a cancelled voice note, a sent message) plays the loaded swish sound, not the tap. */
    @Test
    fun aSwishPlaysTheSwishSound() {
        // Loading is started by hand, with no screen composed, before playSwish, so the pool
        // already holds the sounds when one is played.
        app.media2.SoundLoader(SignedInModel.app).load()
        app.media2.SoundPlayer.playSwish(SignedInModel.app)
        // The expected file is the swish sound in a sound-effects folder under the app's cache
        // directory, which is where loading puts it.
        val swish = java.io.File(SignedInModel.app.cacheDir, "quillo_sfx/swish_90_v1.wav").absolutePath
        // Robolectric's shadow of SoundPool records the paths that were played, which tells the
        // swish apart from the tap sound by file.
        assertTrue(shadowOf(app.media2.SoundPlayer.pool).wasPathPlayed(swish))
    }

    /** A message row keeps its content's remembered state when a swipe starts and when it springs back to rest. */
    @Test
    fun aSwipedRowKeepsItsContentsState() {
        // The state is built outside setContent so that the test can set progress by hand rather
        // than through a drag.
        val swipe = SwipeAnimationState()
        compose.setContent {
            // The content holds remembered state; if the container moved its content to a
            // different composition slot while swiping, the count would start again from 0.
            SwipeableMessageContainer(false, swipe, {}, {}) {
                val taps = androidx.compose.runtime.remember { androidx.compose.runtime.mutableIntStateOf(0) }
                androidx.compose.material3.Text("Нажато ${taps.intValue}", androidx.compose.ui.Modifier.clickable { taps.intValue++ })
            }
        }
        // One tap brings the remembered count to 1 before any swipe begins.
        compose.onNodeWithText("Нажато 0").performClick()
        // runOnIdle writes the state on the UI thread between frames; a nonzero progress puts the
        // row into its swiping layout.
        compose.runOnIdle { swipe.progress.floatValue = -30f }
        compose.onNodeWithText("Нажато 1").assertExists()
        // 0f is the resting value; after the spring back, the count must still read 1.
        compose.runOnIdle { swipe.progress.floatValue = 0f }
        compose.onNodeWithText("Нажато 1").assertExists()
    }

    /** The attach sheet's «Стикеры» opens the sticker tray with my stickers; a long press asks, and «Удалить» deletes through the view model. */
    @Test
    fun theStickerTrayShowsMyStickersAndDeletesOne() {
        // A single sticker, id s-1, named Кот, which the tray later shows with that name as its
        // content description.
        val mine = org.json.JSONArray().put(JSONObject().put("sticker_id", "s-1").put("name", "Кот").put("data", "AAAA"))
        LocalServer.replies["/api/sticker/list"] = { JSONObject().put("success", true).put("stickers", mine) }
        LocalServer.replies["/api/sticker/delete"] = { JSONObject().put("success", true) }
        val vm = SignedInModel.signedIn(store)
        vm.openChat("pk-bob", "bob")
        compose.setContent { ChatScreen(vm, {}, {}, {}) }
        // «Вложение» opens the attach sheet, whose «Стикеры» row leads to the tray.
        compose.onNodeWithContentDescription("Вложение").performClick()
        compose.onNodeWithText("Стикеры").performClick()
        compose.onNodeWithText("Мои стикеры").assertExists()
        // The tray's list arrives from /api/sticker/list through the model; waiting for s-1 in
        // myStickers makes sure the sticker is on screen before the long press.
        SignedInModel.awaitMain { vm.myStickers.any { it.stickerId == "s-1" } }
        compose.onNodeWithContentDescription("Кот").performTouchInput { longClick() }
        // The long press asks first: the dialog names the sticker, and nothing is deleted until
        // «Удалить» is tapped.
        compose.onNodeWithText("«Кот» будет удалён из пака.").assertExists()
        compose.onNodeWithText("Удалить").performClick()
        SignedInModel.awaitMain { LocalServer.lastBody("/api/sticker/delete") != null }
        // The delete request identifies the sticker by its id and not by its name.
        assertEquals("s-1", LocalServer.lastBody("/api/sticker/delete")?.optString("sticker_id"))
    }

    /**
     * A tap on the composer shows the app's own keyboard, drawn in Compose, whose Cyrillic keys
     * the test can find by their labels.
     */
    @Test
    fun theFocusedComposerShowsTheInAppKeyboardWhoseKeysTypeIntoIt() {
        val vm = SignedInModel.signedIn(store)
        vm.openChat("pk-bob", "bob")
        compose.setContent { ChatScreen(vm, {}, {}, {}) }
        compose.onNode(hasSetTextAction()).performClick()
        compose.onNodeWithText("Й").assertExists()
        for (label in listOf("Д", "а")) {
            // onFirst takes the first node with the label, since a letter may also show elsewhere;
            // waitForIdle after each key lets the text change apply before the next press.
            compose.onAllNodesWithText(label).onFirst().performClick()
            compose.waitForIdle()
        }
        // Two key presses give the two-letter text «Да», which proves the keys type in order and
        // keep their case.
        compose.onNode(hasSetTextAction()).assertTextEquals("Да")
    }

    /**
     * The emoji button swaps in the emoji panel; a picked emoji goes into the empty composer and
     * is the only thing in it.
     */
    @Test
    fun theEmojiPanelPutsThePickedEmojiIntoTheComposer() {
        val vm = SignedInModel.signedIn(store)
        vm.openChat("pk-bob", "bob")
        compose.setContent { ChatScreen(vm, {}, {}, {}) }
        compose.onNodeWithContentDescription("Эмодзи").performClick()
        compose.onNodeWithText("🧡").performClick()
        compose.onNode(hasSetTextAction()).assertTextEquals("🧡")
    }

    /**
     * The timer chosen in the chat menu is stored on the model and rides along with the next send.
     */
    @Test
    fun theMenusTimerSetsTheDisappearingTimeOfTheNextText() {
        LocalServer.replies["/api/send"] = { JSONObject().put("success", true).put("message_id", "srv-t") }
        // The /api/send reply is removed in finally, so a failure here does not leave it behind
        // for later tests.
        try {
            val vm = SignedInModel.signedIn(store)
            vm.friendCryptoKeys["pk-bob"] = CryptoManager.getIdentityPublicKey(SignedInModel.app)!!
            vm.openChat("pk-bob", "bob")
            compose.setContent { ChatScreen(vm, {}, {}, {}) }
            compose.onNodeWithContentDescription("Ещё").performClick()
            compose.onNodeWithText("Исчезающие сообщения").performClick()
            compose.onNodeWithText("1 час").performClick()
            compose.waitForIdle()
            // The «1 час» choice is stored in seconds, 60 × 60 = 3600.
            assertEquals(3600, vm.disappearTimerSec)
            compose.onNode(hasSetTextAction()).performTextInput("Сотри потом")
            compose.onNodeWithContentDescription("Отправить").performClick()
            // Earlier sends of this run are on record too: the one with a lifetime is this one.
            SignedInModel.awaitMain { LocalServer.lastBody("/api/send")?.has("disappear_after") == true }
            // The send carries the same lifetime in seconds under disappear_after.
            assertEquals(3600, LocalServer.lastBody("/api/send")?.optInt("disappear_after"))
        } finally {
            LocalServer.replies.remove("/api/send")
        }
    }

    /** «Очистить историю» → «По дням»: two of my mesh texts of one day (stamped in epoch ms) make one day row. */
    @Test
    fun theDeleteDialogsDaysPutOneDaysMeshTextsInOneRow() {
        val vm = SignedInModel.signedIn(store)
        vm.openChat("pk-bob", "bob")
        // Message.timestamp takes text, so the two stamps, 5_000 ms apart, are written as decimal
        // strings.
        val noon = 1_767_614_400_000L
        for ((id, at) in listOf("m-d1" to noon, "m-d2" to noon + 5_000)) {
            // Both messages are this account's own and sent by mesh, which is what the dialog's
            // «моих сообщения» count covers.
            vm.messages.add(Message(id, "Сегодня $id", vm.publicKey, timestamp = at.toString(), transport = su.garrotec.viewmodel.MessageTransport.MESH))
        }
        compose.setContent { ChatScreen(vm, {}, {}, {}) }
        compose.onNodeWithContentDescription("Ещё").performClick()
        compose.onNodeWithText("Очистить историю").performClick()
        compose.onNodeWithText("По дням").performClick()
        // Two messages grouped under one day give a single row that counts «2 моих сообщения».
        compose.onNodeWithText("2 моих сообщения").assertExists()
    }

    /**
     * A tap on a photo in a bubble opens the viewer over all of the chat's photos, not only the
     * tapped one.
     */
    @Test
    fun aPhotoTappedInItsBubbleOpensTheMediaViewer() {
        val vm = SignedInModel.signedIn(store)
        vm.openChat("pk-bob", "bob")
        // A 4×4 ARGB bitmap compressed to PNG gives a small valid image, which is Base64-encoded
        // with the default flags below.
        val png = java.io.ByteArrayOutputStream().also {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        // One photo from each side: a run of photos from one sender is drawn as one media stack (ViewModelDerived).
        for ((id, from) in listOf("m-p1" to "pk-bob", "m-p2" to vm.publicKey)) vm.messages.add(Message(id, "", from, image = android.util.Base64.encodeToString(png, 0)))
        compose.setContent { ChatScreen(vm, {}, {}, {}) }
        // Each poll idles the main looper, since compose.waitUntil does not run work posted there,
        // and the photos appear only once it has run.
        compose.waitUntil(20_000) { shadowOf(android.os.Looper.getMainLooper()).idle(); compose.onAllNodesWithContentDescription("photo").fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodesWithContentDescription("photo").onFirst().performClick()
        // «1 / 2» shows that the viewer opened on the first of the chat's two photos and counts
        // the photos of both senders.
        compose.onNodeWithText("1 / 2").assertExists()
    }

    /**
     * A view-once photo from the peer is hidden behind «Открыть фото»; once opened, it is shown,
     * runs out and is reported to the server as consumed.
     */
    @Test
    fun anIncomingViewOncePhotoOpensAndIsConsumed() {
        LocalServer.replies["/api/view_once/consume"] = { JSONObject().put("success", true) }
        val vm = SignedInModel.signedIn(store)
        vm.openChat("pk-bob", "bob")
        val png = java.io.ByteArrayOutputStream().also {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        // viewOnce = true is what turns the image bubble into the open button.
        vm.messages.add(Message("m-v", "", "pk-bob", image = android.util.Base64.encodeToString(png, 0), viewOnce = true))
        compose.setContent { ChatScreen(vm, {}, {}, {}) }
        compose.onNodeWithText("Открыть фото").performClick()
        compose.waitUntil(20_000) { shadowOf(android.os.Looper.getMainLooper()).idle(); compose.onAllNodesWithContentDescription("Одноразовое фото").fetchSemanticsNodes().isNotEmpty() }
        // The photo counts down 10 s, then shatters and is consumed.
        compose.mainClock.advanceTimeBy(15_000)
        SignedInModel.awaitMain { LocalServer.lastBody("/api/view_once/consume") != null }
        // The consume request names the message by its id.
        assertEquals("m-v", LocalServer.lastBody("/api/view_once/consume")?.optString("message_id"))
    }
    /**
     * Chat search ignores case: «дела» matches «Как дела?» and «Дела хорошо» but not «Погода»,
     * giving two hits.
     */
    @Test
    fun theMenusSearchFindsMessagesAndStepsToTheNextHit() {
        val vm = SignedInModel.signedIn(store)
        vm.openChat("pk-bob", "bob")
        vm.messages.addAll(listOf(Message("m-1", "Как дела?", "pk-bob"), Message("m-2", "Погода", "pk-bob"), Message("m-3", "Дела хорошо", "pk-bob")))
        compose.setContent { ChatScreen(vm, {}, {}, {}) }
        compose.onNodeWithContentDescription("Ещё").performClick()
        compose.onNodeWithText("Поиск в чате").performClick()
        // With the search bar open there is more than one editable node; the first one is taken as
        // the search field.
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("дела")
        // The counter can lag behind the input, so the test waits for «1 из 2» before it steps.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("1 из 2").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("Следующее совпадение").performClick()
        compose.onNodeWithText("2 из 2").assertExists()
        // After one step, highlightedSearchIndex points at the second hit, m-3, in the order the
        // messages were added.
        assertEquals("m-3", vm.searchResults[vm.highlightedSearchIndex].message.id)
    }
    /** The bar's lock (ChatTopBarNeon) and a tap on the key-change notice (KeyChangedBanner) open the peer's key check. */
    @Test
    fun theBarsLockAndTheKeyChangeNoticeOpenThePeersKeyCheck() {
        val vm = SignedInModel.signedIn(store)
        vm.friendCryptoKeys["pk-bob"] = CryptoManager.getIdentityPublicKey(SignedInModel.app)!!
        // A stored known key that differs from bob's current key makes the screen show the
        // key-change notice.
        CryptoManager.getVaultPrefs(SignedInModel.app).edit().putString("safety:known:pk-bob", "an-older-key").commit()
        vm.openChat("pk-bob", "bob")
        compose.setContent { ChatScreen(vm, {}, {}, {}) }
        compose.onNodeWithText("Ключ bob изменился").performClick()
        SignedInModel.awaitText(compose, "Проверка ключа")
        // The finder is limited to nodes inside a dialog, so it hits the key check's close button
        // and not another «Закрыть» on the screen.
        compose.onNode(hasText("Закрыть") and hasAnyAncestor(isDialog())).performClick()
        compose.onNodeWithText("Проверка ключа").assertDoesNotExist()
        // The lock in the top bar carries the content description «Шифрование» and opens the same
        // key check.
        compose.onNodeWithContentDescription("Шифрование").performClick()
        SignedInModel.awaitText(compose, "Проверка ключа")
    }

    /** A bot's chat on a wide bar offers no calls: neither the audio nor the video button. */
    @Test
    fun aBotChatsBarOffersNoCalls() {
        val vm = SignedInModel.signedIn(store)
        // A chat counts as a bot's when the opened id matches an entry in vm.bots, so the bot is
        // added before openChat.
        vm.bots.add(su.garrotec.viewmodel.GarrotecBot(id = "bot-3", username = "caller", name = "Caller", token = ""))
        vm.openChat("bot-3", "caller")
        compose.setContent { ChatScreen(vm, {}, {}, {}) }
        // The lock being there proves the bar was drawn, so the missing call buttons are not just
        // a bar that has not rendered yet.
        compose.onNodeWithContentDescription("Шифрование").assertExists()
        compose.onNodeWithContentDescription("Аудиозвонок").assertDoesNotExist()
        compose.onNodeWithContentDescription("Видеозвонок").assertDoesNotExist()
    }

    /**
     * Blocking from the menu sends the peer's key to /api/blocks/add and then closes the chat
     * through ChatScreen's last callback.
     */
    @Test
    fun theMenusBlockBlocksThePeerAndClosesTheChat() {
        LocalServer.replies["/api/blocks/add"] = { JSONObject().put("success", true) }
        val vm = SignedInModel.signedIn(store)
        vm.openChat("pk-bob", "bob")
        // Counts calls of the close callback; exactly one is expected.
        var closed = 0
        compose.setContent { ChatScreen(vm, {}, {}, { closed++ }) }
        compose.onNodeWithContentDescription("Ещё").performClick()
        compose.onNodeWithText("Заблокировать").performClick()
        compose.onNodeWithText("bob больше не сможет", substring = true).assertExists()
        // The first «Заблокировать» was the menu row; after the warning shows, this one is the
        // dialog's confirm button.
        compose.onNodeWithText("Заблокировать").performClick()
        SignedInModel.awaitMain { closed == 1 }
        assertEquals("pk-bob", LocalServer.lastBody("/api/blocks/add")?.optString("friend_key"))
    }

    /** A message forwarded from its menu goes to the picked friend by the forward task. */
    @Test
    fun aMessageForwardedFromItsMenuGoesToThePickedFriend() {
        LocalServer.replies["/api/send"] = { JSONObject().put("success", true).put("message_id", "srv-f") }
        val vm = SignedInModel.signedIn(store)
        // carol is a friend with a crypto key, so she shows in the forward picker and the message
        // can be sealed for her.
        vm.friends.add(su.garrotec.viewmodel.Friend("pk-carol", "carol"))
        vm.friendCryptoKeys["pk-carol"] = CryptoManager.getIdentityPublicKey(SignedInModel.app)!!
        vm.openChat("pk-bob", "bob")
        vm.messages.add(Message("m-f", "Передай Кэрол", "pk-bob"))
        compose.setContent { ChatScreen(vm, {}, {}, {}) }
        compose.mainClock.autoAdvance = false
        compose.onNodeWithText("Передай Кэрол").performTouchInput { longClick() }
        compose.mainClock.advanceTimeBy(1_000)
        compose.onNodeWithText("Переслать").performClick()
        compose.mainClock.autoAdvance = true
        compose.onNodeWithText("carol").performClick()
        // The wait keys on pk-carol, which keeps this forward apart from any earlier send on
        // record.
        SignedInModel.awaitMain { LocalServer.lastBody("/api/send")?.optString("friend_key") == "pk-carol" }
        assertEquals("pk-carol", LocalServer.lastBody("/api/send")?.optString("friend_key"))
    }

    /**
     * Opening a bot chat searches the server for the bot, and the model stores the web-app address
     * found in the bot's description.
     */
    @Test
    fun anOpenedBotChatLooksUpTheBotsMiniApp() {
        // The description is a marker word followed by the address; the model keeps only the
        // address, indexed by the bot's id.
        LocalServer.replies["/api/bot/search"] = {
            JSONObject().put("success", true).put("bots", org.json.JSONArray().put(
                JSONObject().put("bot_pk", "bot-1").put("username", "helper").put("name", "Helper")
                    .put("description", "GARROTEC_WEBAPP_V1 https://app.example/web"),
            ))
        }
        val vm = SignedInModel.signedIn(store)
        vm.bots.add(su.garrotec.viewmodel.GarrotecBot(id = "bot-1", username = "helper", name = "Helper", token = ""))
        vm.openChat("bot-1", "helper")
        compose.setContent { ChatScreen(vm, {}, {}, {}) }
        // botWebAppIndex gets its entry once the search reply has been handled on the main looper.
        SignedInModel.awaitMain { vm.botWebAppIndex.containsKey("bot-1") }
        assertEquals("https://app.example/web", vm.botWebAppIndex["bot-1"])
    }

    /** An opened chat asks the server for the presence its peer shares with this account. */
    @Test
    fun anOpenedChatFetchesThePeersPresence() {
        val vm = SignedInModel.signedIn(store)
        // carol is opened without being in the friends list; the presence request still goes out
        // for her key.
        vm.openChat("pk-carol", "carol")
        compose.setContent { ChatScreen(vm, {}, {}, {}) }
        SignedInModel.awaitMain { LocalServer.lastBody("/api/presence/get")?.optString("friend_pk") == "pk-carol" }
        assertEquals("pk-carol", LocalServer.lastBody("/api/presence/get")?.optString("friend_pk"))
    }

    /** The message area (ChatScreenContent7) of an empty bot chat shows the bot hint and asks the server for the bot's trust mark. */
    @Test
    fun anEmptyBotChatShowsItsHintAndAsksForTheBotsTrustMark() {
        val vm = SignedInModel.signedIn(store)
        vm.bots.add(su.garrotec.viewmodel.GarrotecBot(id = "bot-2", username = "guide", name = "Guide", token = ""))
        vm.openChat("bot-2", "guide")
        compose.setContent { ChatScreen(vm, {}, {}, {}) }
        // An empty bot chat shows the bot hint where the messages would be.
        compose.onNodeWithText("Это бот").assertExists()
        SignedInModel.awaitMain { LocalServer.lastBody("/api/trust/status") != null }
        // The trust request sends the bot ids as a JSON array under bots, and the first entry is
        // this bot.
        assertEquals("bot-2", LocalServer.lastBody("/api/trust/status")?.optJSONArray("bots")?.optString(0))
    }

    /** The bottom area (ChatScreenContent3) shows the draft saved for the chat; a tap on its hint puts it back into the composer and drops it. */
    @Test
    fun theSavedDraftsHintPutsTheDraftBackIntoTheComposer() {
        val vm = SignedInModel.signedIn(store)
        // Drafts are kept in a private SharedPreferences file under chat_draft:<peer key>; one is
        // written before opening so the screen finds it.
        val drafts = SignedInModel.app.getSharedPreferences("garrotec_chat_drafts", android.content.Context.MODE_PRIVATE)
        drafts.edit().putString("chat_draft:pk-bob", "Купить хлеб").commit()
        vm.openChat("pk-bob", "bob")
        compose.setContent { ChatScreen(vm, {}, {}, {}) }
        compose.onNodeWithText("Черновик · нажмите, чтобы вернуть").performClick()
        compose.onNode(hasSetTextAction()).assertTextEquals("Купить хлеб")
        // Once the draft is restored, the hint goes away.
        compose.onNodeWithText("Черновик · нажмите, чтобы вернуть").assertDoesNotExist()
        // Restoring the draft also deletes its stored entry, so it is not offered a second time.
        assertEquals(null, drafts.getString("chat_draft:pk-bob", null))
    }
}
