/*
 * Drives the view model's mini-app flow against the local server. Canned replies are registered
 * per API path, and an action or direct call starts a request. Then awaitMain runs the main looper
 * until a state change appears, and the recorded request bodies are checked. The first test opens
 * an app and submits a form with one blank field; the second covers a disabled app and a form with
 * no filled field. The shared store is cleared after each test so every test gets a new model.
 */
package su.garrotec.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModelStore
import app.template.FormBlock
import app.ui.compose.MiniAppAction
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.LocalServer
import su.garrotec.viewmodel.SignedInModel.awaitMain

/** Mini apps — opening one from the showcase and sending its form, through the view model. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MiniAppsTest {
    private val store = ViewModelStore()

    @After
    fun clearModels() = store.clear()

    /**
     * Canned open reply for a public app whose owner key is not the signed-in user's. Its start
     * screen holds one form with a labelled text field and a phone field that has no label.
     */
    private fun openReply(): JSONObject = JSONObject().put("success", true).put("app_id", "app-1")
        .put("owner_pk", "pk-author").put("stage", "public")
        .put("descriptor", JSONObject().put("title", "Запись").put("start", "main").put("screens", JSONObject().put("main",
            JSONObject().put("title", "Анкета").put("blocks", JSONArray().put(JSONObject().put("kind", "form").put("fields",
                JSONArray().put(JSONObject().put("kind", "text").put("label", "Имя")).put(JSONObject().put("kind", "phone"))))))))

    @Test
    fun anOpenedAppShowsItsFormAndSendsOnlyTheFilledFields() {
        val vm = SignedInModel.signedIn(store)
        LocalServer.replies["/api/miniapp/open"] = { openReply() }
        LocalServer.replies["/api/miniapp/submit"] = { JSONObject().put("success", true) }

        // A tap on the app's card in the showcase.
        MiniAppAction(vm, MiniAppSummary(appId = "app-1", title = "Запись", stage = "public"), 1).invoke()
        // Waiting for either outcome means a failed open ends the wait at once and shows up in the
        // assertions below, rather than only after the 20-second limit.
        awaitMain { vm.openedMiniApp != null || vm.error != null }

        assertEquals("app-1", LocalServer.lastBody("/api/miniapp/open")!!.getString("app_id"))
        val opened = vm.openedMiniApp!!
        // The reply's owner key differs from the signed-in user's key, and the test expects mine
        // to be false.
        assertEquals(false to "public", opened.mine to opened.stage)
        assertEquals("Запись" to "main", opened.descriptor.title to opened.descriptor.start)
        val form = opened.descriptor.screens.getValue("main").blocks.single() as FormBlock
        // The phone field has no label in the reply, so the test expects it to get the label Поле.
        assertEquals(listOf("Имя", "Поле"), form.fields.map { it.label })
        assertFalse(vm.miniAppLoading)

        // The Поле value is only spaces, so of the two entries only Имя should reach the server.
        vm.submitMiniAppForm("main", mapOf("Имя" to "Аня", "Поле" to "  "))
        awaitMain { vm.toast == "Заявка отправлена" || vm.error != null }

        assertEquals("Заявка отправлена", vm.toast)
        val sent = LocalServer.lastBody("/api/miniapp/submit")!!
        assertEquals("app-1" to "main", sent.getString("app_id") to sent.getString("screen"))
        val values = sent.getJSONObject("values")
        // A single key in values shows the blank field was dropped rather than sent empty.
        assertEquals(1 to "Аня", values.length() to values.getString("Имя"))
        assertFalse(vm.miniAppLoading)
    }

    @Test
    fun aWithdrawnAppDoesNotOpenAndAnEmptyFormIsNotSent() {
        val vm = SignedInModel.signedIn(store)
        // A refusal with app_disabled is expected to become the user-facing text checked below and
        // to leave no app opened.
        LocalServer.replies["/api/miniapp/open"] = { JSONObject().put("success", false).put("error", "app_disabled") }
        vm.openMiniApp("app-2")
        awaitMain { vm.error != null }
        assertEquals("Приложение снято", vm.error)
        assertNull(vm.openedMiniApp)
        assertFalse(vm.miniAppLoading)

        LocalServer.replies["/api/miniapp/open"] = { openReply() }
        vm.openMiniApp("app-1")
        awaitMain { vm.openedMiniApp != null }
        // Clears the earlier error and the recorded requests so the next wait and the no-submit
        // check only see what the empty form causes.
        vm.error = null
        LocalServer.requests.clear()
        // A blank string and a null both count as unfilled, so the form has nothing to send.
        vm.submitMiniAppForm("main", mapOf("Имя" to " ", "Поле" to null))
        awaitMain { vm.error != null }
        assertEquals("Заполните хотя бы одно поле", vm.error)
        // Checking the recorded requests proves validation stops the send before any network call
        // is made.
        assertFalse(LocalServer.requests.any { it.first == "/api/miniapp/submit" })
    }
}
