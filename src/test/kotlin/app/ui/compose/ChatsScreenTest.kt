/*
 * Exercises the chat list against friends served by the local fake server. Each test registers
 * /api/friends before signing in, composes ChatsScreen, dismisses the first-start presence
 * question with «Позже», and waits on the main looper until the friends are in the model. Folders
 * are set up through the application's chatFolderStore and previews through its chatController,
 * either before the list is shown or while it is. Checks go by the names shown, by the folder
 * tabs, and by the callbacks that the header calls.
 */
package app.ui.compose

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.GarrotecApplication
import su.garrotec.LocalServer
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInScreenTest

/** The chat list shows each friend's chat, and a folder's tab narrows it to the chats in that folder. */
@RunWith(RobolectricTestRunner::class)
class ChatsScreenTest : SignedInScreenTest() {
    companion object {
        // The application's API client takes its servers from the setting when it starts.
        @BeforeClass
        @JvmStatic
        fun server() { LocalServer.baseUrl }
    }

    // The empty ComponentActivity of the compose rule is not in the app's manifest, so it is registered first.

    @Test
    fun aFolderTabShowsOnlyTheChatsInThatFolder() {
        // Answered before the signed-in model starts, which loads the friends at once.
        LocalServer.replies["/api/friends"] = {
            JSONObject().put("success", true).put("friends", JSONArray()
                .put(JSONObject().put("public_key", "pk-bob").put("username", "bob"))
                .put(JSONObject().put("public_key", "pk-carol").put("username", "carol")))
        }
        val vm = SignedInModel.signedIn(store)
        val folders = (SignedInModel.app as GarrotecApplication).chatFolderStore
        // The name is trimmed when the folder is made: « Работа\n» shows as the tab «Работа»,
        // which the test taps with an exact match.
        folders.createFolder(" Работа\n")
        // single() fails unless exactly one folder exists, so the chat is added to the folder just
        // made.
        folders.addToFolder(folders.folders.value.single().folderId, "pk-bob")

        // The second through fourth callbacks do nothing and the optional ones are null; the
        // header test shows which slots open settings, stories and documents.
        compose.setContent { ChatsScreen(vm, { _, _ -> }, {}, {}, null, null, null, null, null) }
        compose.onNodeWithText("Позже").performClick() // the first-start presence question
        // The model applies the list on the main looper, which Compose's waitUntil doesn't run.
        SignedInModel.awaitMain { vm.friends.size == 2 }
        compose.onNodeWithText("carol").assertExists()

        // The folder tab narrows the list to pk-bob, its only member.
        compose.onNodeWithText("Работа").performClick()
        compose.onNodeWithText("bob").assertExists()
        compose.onNodeWithText("carol").assertDoesNotExist()

        // «Все» removes the folder filter, so carol is listed again.
        compose.onNodeWithText("Все").performClick()
        compose.onNodeWithText("carol").assertExists()
    }

    @Test
    fun deletingTheOpenFolderShowsEveryChatAgain() {
        LocalServer.replies["/api/friends"] = {
            JSONObject().put("success", true).put("friends", JSONArray()
                .put(JSONObject().put("public_key", "pk-bob").put("username", "bob"))
                .put(JSONObject().put("public_key", "pk-carol").put("username", "carol")))
        }
        val vm = SignedInModel.signedIn(store)
        val folders = (SignedInModel.app as GarrotecApplication).chatFolderStore
        folders.createFolder("Дом")
        folders.addToFolder(folders.folders.value.single().folderId, "pk-bob")
        compose.setContent { ChatsScreen(vm, { _, _ -> }, {}, {}, null, null, null, null, null) }
        compose.onNodeWithText("Позже").performClick()
        SignedInModel.awaitMain { vm.friends.size == 2 }
        compose.onNodeWithText("Дом").performClick()
        compose.onNodeWithText("carol").assertDoesNotExist()

        // SelectionResetEffect drops the selection of a folder that is gone, so the folder coming
        // back does not narrow the list again.
        val home = folders.folders.value.single()
        // Saving an empty list removes the folder while it is selected; waitForIdle lets the reset
        // effect run before the folder comes back.
        folders.save(emptyList())
        compose.waitForIdle()
        folders.save(listOf(home))
        compose.waitForIdle()
        // carol shows again, so the selection really was dropped and not only hidden while the
        // folder was gone.
        compose.onNodeWithText("carol").assertExists()
    }

    @Test
    fun aPhotoPreviewShowsItsIconInPlaceOfTheEmoji() {
        LocalServer.replies["/api/friends"] = {
            JSONObject().put("success", true).put("friends", JSONArray().put(JSONObject().put("public_key", "pk-ivy").put("username", "ivy")))
        }
        try {
            val vm = SignedInModel.signedIn(store)
            val previews = (SignedInModel.app as GarrotecApplication).chatController
            // A preview for ivy of type image with the text «📷 Фото»; the remaining fields are
            // left empty.
            previews.onIncomingMessage("pk-ivy", "📷 Фото", "image", false, "", "", "", "")
            // The preview reaches previewFlow on the main looper, so the test waits for it before
            // composing the list.
            SignedInModel.awaitMain { previews.previewFlow.value["pk-ivy"] != null }
            compose.setContent { ChatsScreen(vm, { _, _ -> }, {}, {}, null, null, null, null, null) }
            compose.onNodeWithText("Позже").performClick()
            SignedInModel.awaitMain { vm.friends.size == 1 }
            // The row's photo icon stands for the media; MediaLabels drops the leading emoji.
            compose.waitUntil(10_000) { compose.onAllNodesWithText("Фото").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("📷 Фото").assertDoesNotExist()
        } finally {
            // The /api/friends reply is removed in finally, so a failing run does not leave ivy as
            // a friend for later tests.
            LocalServer.replies.remove("/api/friends")
        }
    }

    @Test
    fun withNoChatYetTheListOffersToAddAContact() {
        LocalServer.replies["/api/friends"] = { JSONObject().put("success", true).put("friends", JSONArray()) }
        val vm = SignedInModel.signedIn(store)
        compose.setContent { ChatsScreen(vm, { _, _ -> }, {}, {}, null, null, null, null, null) }
        compose.onNodeWithText("Позже").performClick()
        // The empty list (FriendsScreenContent): its button opens the add-friend dialog.
        compose.onNodeWithText("Пока никого нет").assertExists()
        compose.onNodeWithText("Добавить контакт").performClick()
        // An editable field means that the add-friend dialog is open.
        compose.onNode(hasSetTextAction()).assertExists()
    }

    @Test
    fun aSearchThatMatchesNoChatSaysSo() {
        LocalServer.replies["/api/friends"] = {
            JSONObject().put("success", true).put("friends", JSONArray().put(JSONObject().put("public_key", "pk-bob").put("username", "bob")))
        }
        val vm = SignedInModel.signedIn(store)
        // The friends are awaited before composing, so the empty result can only come from the
        // query and not from an empty list.
        SignedInModel.awaitMain { vm.friends.size == 1 }
        // A query set on the model before composing is what the list filters by from its first
        // frame.
        vm.chatsSearchQuery = "zzz"
        compose.setContent { ChatsScreen(vm, { _, _ -> }, {}, {}, null, null, null, null, null) }
        compose.onNodeWithText("Позже").performClick()
        compose.waitUntil(20_000) {
            // Each poll idles the main looper, since compose.waitUntil does not run work posted
            // there.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
            compose.onAllNodesWithText("Среди ваших чатов никого не нашлось", substring = true).fetchSemanticsNodes().isNotEmpty()
        }
    }

    @Test
    fun aLongPressOnAChatOpensThePublicProfile() {
        LocalServer.replies["/api/friends"] = {
            JSONObject().put("success", true).put("friends", JSONArray().put(JSONObject().put("public_key", "pk-dave").put("username", "dave")))
        }
        val vm = SignedInModel.signedIn(store)
        compose.setContent { ChatsScreen(vm, { _, _ -> }, {}, {}, null, null, null, null, null) }
        compose.onNodeWithText("Позже").performClick()
        SignedInModel.awaitMain { vm.friends.size == 1 }
        // A long press on a row opens the public profile rather than the chat.
        compose.onNodeWithText("dave").performTouchInput { longClick() }
        // The public profile: the presence pill, its share button and the encryption card.
        compose.onNodeWithText("Не в сети").assertExists()
        compose.onNodeWithText("Поделиться").assertExists()
        // No crypto key was given for dave, so the encryption card says that the key has not
        // arrived yet.
        compose.onNodeWithText("Ключ шифрования ещё не получен").assertExists()
    }

    // A tall screen, so that the rows show whole under the profile card and the folder strip.
    @Config(qualifiers = "w360dp-h900dp")
    @Test
    fun aChatDraggedAfterALongPressOntoAFolderTabGoesIntoThatFolder() {
        LocalServer.replies["/api/friends"] = {
            JSONObject().put("success", true).put("friends", JSONArray()
                .put(JSONObject().put("public_key", "pk-erin").put("username", "erin"))
                .put(JSONObject().put("public_key", "pk-frank").put("username", "frank")))
        }
        val vm = SignedInModel.signedIn(store)
        (SignedInModel.app as GarrotecApplication).chatFolderStore.createFolder("Семья")
        compose.setContent { ChatsScreen(vm, { _, _ -> }, {}, {}, null, null, null, null, null) }
        compose.onNodeWithText("Позже").performClick()
        SignedInModel.awaitMain { vm.friends.size == 2 }
        // The tab's centre and the row's top-left corner are both taken in root coordinates.
        val tab = compose.onNodeWithText("Семья").fetchSemanticsNode().boundsInRoot.center
        val row = compose.onNodeWithText("frank").fetchSemanticsNode().boundsInRoot.topLeft
        compose.onNodeWithText("frank").performTouchInput {
            // The press starts at the centre of the row, in the row's own coordinates.
            down(center)
            // Waiting 100 ms past the long-press timeout puts the row into drag mode before any
            // move.
            advanceEventTime(viewConfiguration.longPressTimeoutMillis + 100)
            // tab − row − center turns the tab's root centre into an offset from the press point,
            // since the press sits at row + center in root coordinates; five equal steps cover
            // that offset.
            repeat(5) { moveBy((tab - row - center) / 5f) }
            up()
        }
        // Opening the folder lists only the dragged chat, which proves the drop added frank and
        // left erin out.
        compose.onNodeWithText("Семья").performClick()
        compose.onNodeWithText("frank").assertExists()
        compose.onNodeWithText("erin").assertDoesNotExist()
    }

    @Test
    fun theHeaderActionsOpenTheirScreensAndAnOpenFolderClosesFromItsTitle() {
        LocalServer.replies["/api/friends"] = {
            JSONObject().put("success", true).put("friends", JSONArray().put(JSONObject().put("public_key", "pk-gus").put("username", "gus")))
        }
        val vm = SignedInModel.signedIn(store)
        // The friends are awaited before composing, so the folder title row can be shown over a
        // loaded list.
        SignedInModel.awaitMain { vm.friends.size == 1 }
        val folders = (SignedInModel.app as GarrotecApplication).chatFolderStore
        folders.createFolder("Учёба")
        val opened = ArrayList<String>()
        // The third argument is the settings callback and the fifth and sixth are stories and
        // documents; each records its name, so both the order of the taps and which callback ran
        // can be checked.
        compose.setContent { ChatsScreen(vm, { _, _ -> }, { opened += "settings" }, {}, { opened += "stories" }, { opened += "documents" }, null, null, null) }
        compose.onNodeWithText("Позже").performClick()
        // The header (ChatsHeaderContent): its scrolling actions and the settings button.
        compose.onNodeWithContentDescription("Истории").performClick()
        // performScrollTo first brings the documents action into view within the scrolling header
        // before the tap.
        compose.onNodeWithContentDescription("Документы").performScrollTo().performClick()
        compose.onNodeWithContentDescription("Настройки").performClick()
        // The recorded list has to match the order of the three taps.
        assertEquals(listOf("stories", "documents", "settings"), opened)
        // An open folder's title row (ChatFolderHeaderItem) closes it.
        SignedInModel.awaitText(compose, "Учёба")
        compose.onNodeWithText("Учёба").performClick()
        // The title row's close button shuts the folder, and the button disappears along with it.
        compose.onNodeWithContentDescription("Закрыть папку").performClick()
        compose.onNodeWithContentDescription("Закрыть папку").assertDoesNotExist()
    }
}
