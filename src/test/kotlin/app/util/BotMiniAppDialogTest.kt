/*
 * Opens the bot web app dialog with one chat payload already waiting, then finds the WebView
 * inside the dialog window. The test fires onPageFinished itself through the Robolectric shadow.
 * It then adds two more payloads, one tagged for another app. It expects the last evaluated script
 * to be the delivery call carrying the matching move. Pressing back on the dialog's dispatcher
 * must run the close callback.
 */
package app.util

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.ComponentDialog
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.test.junit4.createComposeRule
import app.miniapp.ui.BotWebAppSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import su.garrotec.viewmodel.SignedInModel

/** A bot's web app hears the chat's payloads once its page has loaded; back leaves it. */
@RunWith(RobolectricTestRunner::class)
class BotMiniAppDialogTest {
    private val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    /**
     * A depth-first search. It returns the view itself if it is a WebView, otherwise the first
     * WebView found among a group's children in index order, or null.
     */
    private fun View.webView(): WebView? = this as? WebView
        ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).webView() } }

    @Test
    fun chatPayloadsReachTheLoadedPageAndBackCloses() {
        val session = BotWebAppSession("pk-bot", "Шашки", "", "https://game.example/index.html", bundleMedia = "checkers")
        // A state list, so each add recomposes the dialog with the longer payload list passed as
        // incoming.toList().
        val incoming = mutableStateListOf("GARROTEC_APP_V1\n{\"app\":\"checkers\",\"move\":\"c3-d4\"}")
        var closed = false
        compose.setContent {
            BotMiniAppDialog(session, "me", "Я", emptySet(), {}, { _, _ -> }, { _, _, _ -> }, incoming.toList()) { closed = true }
        }
        compose.waitForIdle()
        // The last dialog shown. The cast fails if the composable opened some other dialog class.
        val dialog = ShadowDialog.getLatestDialog() as ComponentDialog
        val web = dialog.window!!.decorView.webView()!!
        // Nothing goes to the page before it has loaded.
        compose.runOnIdle { shadowOf(web).webViewClient.onPageFinished(web, session.url) }
        compose.waitForIdle()
        compose.runOnIdle { incoming.add("GARROTEC_APP_V1\n{\"app\":\"other\",\"move\":\"x\"}") }
        compose.runOnIdle { incoming.add("GARROTEC_APP_V1\n{\"app\":\"checkers\",\"move\":\"f6-e5\"}") }
        compose.waitForIdle()
        // Only the latest evaluated script is visible, so the payload tagged for the other app is
        // not asserted either way.
        val js = shadowOf(web).lastEvaluatedJavascript
        assertTrue(js, js.startsWith("window.GarrotecWebApp && window.GarrotecWebApp._deliver(") && js.contains("f6-e5"))
        compose.runOnIdle { dialog.onBackPressedDispatcher.onBackPressed() }
        compose.waitForIdle()
        assertEquals(true, closed)
    }
}
