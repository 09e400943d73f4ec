/*
 * Opens the documents screen through ScreenContent, loads one document into the view model, and
 * walks the rename flow from the row menu to the dialog's button. LocalServer answers the rename
 * endpoint with success, and the body the app posted is read back to check the new name. The reply
 * is removed after each test so other tests do not get it.
 */
package app.miniapp.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import app.ui.compose.ScreenContent
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.LocalServer
import su.garrotec.viewmodel.GarrotecDocument
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInScreenTest

/** Job: the drive's rename dialog saves through its «Переименовать» button (ComposeContent kind 6). */
@RunWith(RobolectricTestRunner::class)
class DocumentRenameButtonTest : SignedInScreenTest() {
    @After
    fun clear() {
        // Removed so later tests do not get this reply.
        LocalServer.replies.remove("/api/doc/rename")
    }

    @Test
    fun theRenameButtonSendsTheNewName() {
        LocalServer.replies["/api/doc/rename"] = { JSONObject().put("success", true) }
        val vm = SignedInModel.signedIn(store)
        // ScreenContent returns a lambda taking the animated scope, the route key, the composer
        // and 0.
        val route = ScreenContent(vm, mutableStateOf<Any?>("documents"))
        // AnimatedContent supplies the scope receiver that the route lambda needs.
        compose.setContent { AnimatedContent("documents") { route(this, it, currentComposer, 0) } }
        compose.waitForIdle()
        // Runs on the UI thread because onDocumentsLoaded changes Compose state.
        compose.runOnUiThread {
            // The modification time is given in seconds, as a Double.
            val doc = GarrotecDocument("d1", "report.pdf", 2048, "application/pdf", System.currentTimeMillis() / 1000.0, "", "me", true)
            vm.onDocumentsLoaded(listOf(doc), emptyList(), listOf(doc))
        }
        // The row's «more» menu, its «Переименовать» entry.
        compose.onAllNodesWithContentDescription("Действия с файлом").onFirst().performClick()
        // This first «Переименовать» is the menu entry; the second, at the confirm step below, is
        // the dialog's button. hasClickAction leaves out non-clickable text with the same words.
        compose.onNode(hasText("Переименовать") and hasClickAction()).performClick()
        // The dialog's text field is found by the current name it holds.
        compose.onNode(hasSetTextAction() and hasText("report.pdf")).performTextReplacement("отчёт.pdf")
        compose.onNode(hasText("Переименовать") and hasClickAction()).performClick()
        // The rename request goes out asynchronously, so the main loop runs until its body
        // arrives.
        SignedInModel.awaitMain { LocalServer.lastBody("/api/doc/rename") != null }
        assertEquals("отчёт.pdf", LocalServer.lastBody("/api/doc/rename")?.optString("filename"))
    }
}
