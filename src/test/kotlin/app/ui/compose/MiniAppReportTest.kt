/*
 * Opens a mini app through the view model against canned LocalServer replies, then reports it from
 * its screen. It checks both the toast and the report body's app_id and reason. The open reply has
 * to be answered and openedMiniApp set before the screen is composed. The replies are removed in
 * finally because LocalServer's map outlives the test.
 */
package app.ui.compose

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.LocalServer
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInModel.awaitMain
import su.garrotec.viewmodel.SignedInModel.awaitText
import su.garrotec.viewmodel.SignedInScreenTest

/** Reporting someone else's mini app: MiniAppReportDialog and ReportMiniAppTask. */
@RunWith(RobolectricTestRunner::class)
class MiniAppReportTest : SignedInScreenTest() {
    @Test
    fun aReportIsSentWithItsTextAndTheTakenDownToastShows() {
        val blocks = JSONArray().put(JSONObject().put("kind", "text").put("text", "Свежий хлеб"))
        // A descriptor whose start screen, home, holds a single text block, so seeing that text
        // proves the screen rendered.
        LocalServer.replies["/api/miniapp/open"] = {
            JSONObject().put("success", true).put("app_id", "a9").put("owner_pk", "pk-bob").put("stage", "live")
                .put("descriptor", JSONObject().put("start", "home").put("screens", JSONObject().put("home", JSONObject().put("title", "Пекарня").put("blocks", blocks))))
        }
        // The report reply says the app is disabled, and the test expects the taken-down toast
        // text for it.
        LocalServer.replies["/api/miniapp/report"] = { JSONObject().put("success", true).put("disabled", true) }
        try {
            val vm = SignedInModel.signedIn(store)
            vm.openMiniApp("a9")
            awaitMain { vm.openedMiniApp != null }
            // The screen is composed only while an app is open, and its close callback clears it
            // through closeMiniApp.
            compose.setContent { vm.openedMiniApp?.let { MiniAppScreen(vm, it) { vm.closeMiniApp() } } }
            awaitText(compose, "Свежий хлеб")
            compose.onNodeWithText("Пожаловаться").performClick()
            awaitText(compose, "Что не так с приложением?")
            compose.onNodeWithText("Что не так с приложением?").performTextInput("Обман")
            compose.onNodeWithText("Отправить").performClick()
            awaitMain { vm.toast == "Жалоба принята, приложение снято" }
            // After the toast the report body must already exist, hence the non-null assertion.
            val body = LocalServer.lastBody("/api/miniapp/report")!!
            assertEquals("a9", body.getString("app_id"))
            assertEquals("Обман", body.getString("reason"))
        } finally {
            LocalServer.replies.remove("/api/miniapp/open")
            LocalServer.replies.remove("/api/miniapp/report")
        }
    }
}
