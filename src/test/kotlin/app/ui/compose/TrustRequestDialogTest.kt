/*
 * Signs in against the local test server, fills its reply table for the endpoints the bots screen
 * and the trust request call, and drives the request form through the UI. The first case fills in
 * the description and contact, accepts the rules, submits and reads the body the server received.
 * The second swaps in a recording UriHandler and checks that the rules link opens one address. The
 * third drives the details dialog on its own and checks that its request button fires both
 * callbacks. The screen cases wait for vm.bots to fill before scrolling, since the strip cannot
 * appear until the bot list has loaded.
 */
package app.ui.compose

import android.os.Looper
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import su.garrotec.LocalServer
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInModel.awaitMain
import su.garrotec.viewmodel.SignedInModel.awaitText
import su.garrotec.viewmodel.SignedInScreenTest

/** The Знак доверия request of my bot, opened from its trust strip on the bots screen (the dialog's pieces). */
@RunWith(RobolectricTestRunner::class)
class TrustRequestDialogTest : SignedInScreenTest() {
    @Test
    fun myBotsStripOpensTheRequestFormThatSendsIt() {
        // One bot is returned, so the list holds a single owned card. Its username reappears in
        // the label of the description field used below.
        LocalServer.replies["/api/bot/list"] = {
            JSONObject().put("success", true).put("bots", JSONArray().put(JSONObject().put("bot_pk", "b1").put("username", "weather_bot").put("name", "Погода")))
        }
        // Empty bot and channel maps mean no mark is known, and the strip then offers the
        // «Получить Знак» button that the test taps.
        LocalServer.replies["/api/trust/status"] = { JSONObject().put("success", true).put("bots", JSONObject()).put("channels", JSONObject()) }
        LocalServer.replies["/api/trust/requests/mine"] = { JSONObject().put("success", true).put("requests", JSONArray()) }
        // The submit endpoint answers with success and a pending status. Only the request body is
        // checked, not how this reply is shown.
        LocalServer.replies["/api/trust/request"] = { JSONObject().put("success", true).put("id", 7).put("status", "pending") }
        val vm = SignedInModel.signedIn(store)
        compose.setContent { BotsScreen(vm) {} }
        // Polls the main thread until the list arrives; scrolling earlier would find no strip.
        awaitMain { vm.bots.isNotEmpty() }
        scrollToStrip()
        compose.onNodeWithText("Получить Знак").performClick()
        awaitText(compose, "Заявка на Знак доверия")
        // The field is matched by its text-input action and its label together, since the form
        // holds more than one text field.
        compose.onNode(hasSetTextAction() and hasText("Что делает @weather_bot")).performTextInput("Присылает прогноз погоды")
        // Finds the form's own scroll container through its contact-field descendant, then scrolls
        // it until the rules checkbox is on screen for the taps that follow.
        compose.onNode(hasScrollAction() and androidx.compose.ui.test.hasAnyDescendant(hasText("Контакт для жалоб")))
            .performScrollToNode(hasText("Принимаю правила Знака доверия"))
        compose.onNode(hasSetTextAction() and hasText("Контакт для жалоб")).performTextInput("@alice")
        compose.onNodeWithText("Принимаю правила Знака доверия").performClick()
        compose.onNodeWithText("Отправить заявку").performClick()
        // Sending is asynchronous, so the test waits until the server has recorded a body for that
        // path.
        awaitMain { LocalServer.lastBody("/api/trust/request") != null }
        // The «about» key must hold exactly the typed description, with nothing added or trimmed.
        assertEquals("Присылает прогноз погоды", LocalServer.lastBody("/api/trust/request")!!.getString("about"))
    }

    @Test
    fun theFormsRulesLinkOpensTheRules() {
        LocalServer.replies["/api/bot/list"] = {
            JSONObject().put("success", true).put("bots", JSONArray().put(JSONObject().put("bot_pk", "b1").put("username", "weather_bot").put("name", "Погода")))
        }
        LocalServer.replies["/api/trust/status"] = { JSONObject().put("success", true).put("bots", JSONObject()).put("channels", JSONObject()) }
        LocalServer.replies["/api/trust/requests/mine"] = { JSONObject().put("success", true).put("requests", JSONArray()) }
        val opened = mutableListOf<String>()
        // Records each URI instead of opening anything, so the assertion can see what the link
        // asked for.
        val uris = object : androidx.compose.ui.platform.UriHandler {
            override fun openUri(uri: String) { opened += uri }
        }
        val vm = SignedInModel.signedIn(store)
        // Provides the recorder to the whole screen, including the form that the strip opens.
        compose.setContent {
            androidx.compose.runtime.CompositionLocalProvider(androidx.compose.ui.platform.LocalUriHandler provides uris) { BotsScreen(vm) {} }
        }
        awaitMain { vm.bots.isNotEmpty() }
        scrollToStrip()
        compose.onNodeWithText("Получить Знак").performClick()
        awaitText(compose, "Заявка на Знак доверия")
        compose.onNode(hasScrollAction() and androidx.compose.ui.test.hasAnyDescendant(hasText("Контакт для жалоб")))
            .performScrollToNode(hasText("Прочитать правила"))
        compose.onNodeWithText("Прочитать правила").performClick() // UriOpenAction kind 2
        // The list must hold exactly one entry, so a second open from the same tap would also
        // fail.
        assertEquals(listOf("https://messenger.example/trust#rules"), opened)
    }

    @Test
    fun theTrustDetailsRequestButtonClosesAndAsks() {
        var asked = 0
        var closed = 0
        // The dialog gets a lookup with no mark and true as its flag, and the request button is
        // expected to appear. The first lambda counts closes and the second counts requests.
        compose.setContent { TrustDetailsDialog(app.garrotec.payment.TrustLookup(true, null), "бота", true, { closed++ }, { asked++ }) }
        awaitText(compose, "Запросить Знак доверия")
        compose.onNodeWithText("Запросить Знак доверия").performClick() // DialogButtonLambda kind 2
        // Both counters must reach 1, meaning the button both closes the dialog and asks for the
        // mark, in either order.
        awaitMain { asked == 1 && closed == 1 }
    }

    /** The bots list (the screen's lazy list) scrolled down to my bot's trust strip, below the screen's entries and the card's owner actions. */
    private fun scrollToStrip() = compose.waitUntil(60_000) {
        // Idling the main looper on each try lets pending replies and recompositions run while the
        // lazy list fills.
        shadowOf(Looper.getMainLooper()).idle()
        // performScrollToNode throws while no matching item exists. runCatching turns that into
        // false, and waitUntil retries for up to 60 s.
        runCatching { compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("Получить Знак")) }.isSuccess
    }
}
