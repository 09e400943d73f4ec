/*
 * Serves one bot from /api/bot/list and one user message from /api/bot/getUpdates through
 * LocalServer. It then opens BotsScreen on a signed-in view model, taps «Обновления» on the bot
 * card, and checks that the message text and the sender's name appear.
 */
package app.ui.compose

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.LocalServer
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInModel.awaitMain
import su.garrotec.viewmodel.SignedInModel.awaitText
import su.garrotec.viewmodel.SignedInScreenTest

/** My bots: a bot card's «Обновления» loads what the bot's users wrote, and the screen lists it (showBotUpdateRow). */
@RunWith(RobolectricTestRunner::class)
class BotUpdatesTest : SignedInScreenTest() {
    /**
     * LocalServer.replies is reached statically and outlives this test, so both answers are
     * removed afterwards and cannot answer requests in other tests.
     */
    @After
    fun clear() {
        LocalServer.replies.remove("/api/bot/list")
        LocalServer.replies.remove("/api/bot/getUpdates")
    }

    @Test
    fun theUpdatesOfABotShowUnderTheirHeader() {
        LocalServer.replies["/api/bot/list"] = {
            JSONObject().put("success", true).put("bots", JSONArray().put(
                JSONObject().put("bot_pk", "b1").put("username", "weather_bot").put("name", "Погода").put("token", "tok-1"),
            ))
        }
        LocalServer.replies["/api/bot/getUpdates"] = {
            JSONObject().put("success", true).put("updates", JSONArray().put(
                JSONObject().put("update_id", 5).put("chat_id", "pk-alice").put("from_name", "alice").put("text", "Какая завтра погода?"),
            ))
        }
        val vm = SignedInModel.signedIn(store)
        compose.setContent { BotsScreen(vm) {} }
        // The card exists only once the list answer has reached vm.bots, so the test waits for
        // that before looking for the button.
        awaitMain { vm.bots.isNotEmpty() }
        // The button may lie below the visible part of the scrollable list, so it is scrolled into
        // view before the click.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Обновления"))
        compose.onNodeWithText("Обновления").performClick()
        // vm.botUpdates fills from the getUpdates answer. The new row is scrolled to before its
        // text is awaited.
        awaitMain { vm.botUpdates.isNotEmpty() }
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Какая завтра погода?"))
        awaitText(compose, "Какая завтра погода?")
        // The answer's "from_name" value, alice, is what shows as the sender.
        compose.onNodeWithText("alice").assertExists()
    }
}
