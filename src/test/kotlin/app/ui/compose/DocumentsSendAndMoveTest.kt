/*
 * Tests the drive's move dialog and send sheet, both alone and as the documents route opens them.
 * Route tests push a one-document listing through onDocumentsLoaded on the UI thread, then reach
 * the row's «Поделиться» swipe action through its click action. The send-sheet test composes
 * DocSendSheet directly with its own remembered selection and query state, and captures what it
 * sends.
 */
package app.ui.compose

import androidx.compose.animation.AnimatedContent
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.LocalServer
import su.garrotec.viewmodel.GarrotecDocument
import su.garrotec.viewmodel.Friend
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInScreenTest

/** The drive's send sheet (DocSendSheet) and move dialog (DocMoveListContent), as the documents route joins them. */
@RunWith(RobolectricTestRunner::class)
class DocumentsSendAndMoveTest : SignedInScreenTest() {
    @Test
    fun theMoveDialogOffersNoFolderAndEachFolder() {
        // picked starts as "none", so the final null check proves that «Без папки» set it to null.
        var picked: String? = "none"
        compose.setContent { DocMoveDialog(1, 0, currentComposer, listOf("/Работа"), {}) { picked = it } }
        compose.onNodeWithText("/Работа").performClick()
        // Picking a folder hands back its full path, including the leading slash.
        assertEquals("/Работа", picked)
        compose.onNodeWithText("Без папки").performClick()
        assertEquals(null, picked)
    }

    @Test
    fun sharingADocumentFromTheDriveOpensTheSendSheet() {
        // The friend reply is stubbed before signing in, and the test waits for Bob to load so the
        // sheet has a chat to list.
        LocalServer.replies["/api/friends"] = { org.json.JSONObject().put("success", true).put("friends", org.json.JSONArray().put(org.json.JSONObject().put("public_key", "pk-bob").put("username", "bob"))) }
        val vm = SignedInModel.signedIn(store)
        SignedInModel.awaitMain { vm.friends.size == 1 }
        val route = ScreenContent(vm, mutableStateOf<Any?>("documents"))
        compose.setContent { AnimatedContent("documents") { route(this, it, currentComposer, 0) } }
        compose.waitForIdle()
        compose.runOnUiThread {
            val doc = GarrotecDocument("d1", "report.pdf", 2048, "application/pdf", System.currentTimeMillis() / 1000.0, "", "me", true)
            vm.onDocumentsLoaded(listOf(doc), emptyList(), listOf(doc))
        }
        // The row's swipe action «Поделиться» (behind the row until swiped), through its click action.
        compose.onAllNodesWithContentDescription("Поделиться").onFirst().performSemanticsAction(SemanticsActions.OnClick)
        // The sheet's header counts the selected files, which is one here.
        compose.onNodeWithText("Выбрано: 1 файл").assertExists()
        compose.onNodeWithText("Выберите, кому отправить").assertExists()
    }

    @Test
    fun aChatSearchThatFindsNobodySaysSo() {
        val vm = SignedInModel.signedIn(store)
        val route = ScreenContent(vm, mutableStateOf<Any?>("documents"))
        compose.setContent { AnimatedContent("documents") { route(this, it, currentComposer, 0) } }
        compose.waitForIdle()
        compose.runOnUiThread {
            val doc = GarrotecDocument("d1", "report.pdf", 2048, "application/pdf", System.currentTimeMillis() / 1000.0, "", "me", true)
            vm.onDocumentsLoaded(listOf(doc), emptyList(), listOf(doc))
        }
        compose.onAllNodesWithContentDescription("Поделиться").onFirst().performSemanticsAction(SemanticsActions.OnClick)
        // The sheet's «Поиск чата» (the drive's own search field is composed before it).
        compose.onAllNodes(hasSetTextAction()).onLast().performTextInput("zzz")
        compose.onNodeWithText("Никого не нашлось").assertExists()
    }

    @Test
    fun theSendSheetSendsToThePickedChatOnASwipe() {
        val bob = Friend("pk-bob", "bob")
        // A document wrapped by documentEntry stands in for the drive's selection that the sheet
        // sends.
        val entry = documentEntry(GarrotecDocument("d1", "report.pdf", 2048, "application/pdf", 0.0, "", "me", true), "report.pdf")
        var sent: List<Any>? = null
        compose.setContent {
            val selected = remember { mutableStateListOf<Any>() }
            val query = remember { mutableStateOf("") }
            // DocSendSheet returns a ColumnScope composable, which is invoked with the Column's
            // scope. Bob is its only friend, and the send callback copies the list it receives.
            Column { DocSendSheet(arrayListOf<Any>(), arrayListOf<Any>(bob), selected, { sent = it.toList() }, arrayListOf(entry), {}, query)(this) }
        }
        // Tapping Bob selects him, and the «Свайп для отправки» control appears.
        compose.onNodeWithText("bob").performClick()
        compose.onNodeWithText("Свайп для отправки").assertExists()
        // The swipe starts at the send control's center and drags 2000 px to the right over 400
        // ms, well past the end of its track.
        compose.onNodeWithContentDescription("Отправить").performTouchInput { swipe(center, Offset(center.x + 2000f, center.y), 400) }
        compose.waitForIdle()
        // The friend picker (LazyListBuilder2) keeps the picked friends' keys.
        assertEquals(listOf<Any>("pk-bob"), sent)
    }

    @Test
    fun anEmptyDriveOffersToCreateAFolder() {
        val vm = SignedInModel.signedIn(store)
        val route = ScreenContent(vm, mutableStateOf<Any?>("documents"))
        compose.setContent { AnimatedContent("documents") { route(this, it, currentComposer, 0) } }
        // The empty state is checked only after docsLoading turns false, since no documents are
        // pushed in this test.
        SignedInModel.awaitMain { !vm.docsLoading }
        compose.onNodeWithText("Документов пока нет").assertExists()
        // The empty state's «Новая папка» opens the same create dialog as the toolbar does.
        compose.onNodeWithText("Новая папка").performClick()
        compose.onNodeWithText("Создать").assertExists()
    }
}
