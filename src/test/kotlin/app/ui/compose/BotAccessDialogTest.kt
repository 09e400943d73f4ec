/*
 * Holds two tests. The first serves a one-bot list and a successful grant, and draws the bots
 * screen. It then scrolls to the grant button, types a username into the dialog and confirms.
 * Finally it waits for the grant body and checks that the dialog has closed. The second calls the
 * restart lambda returned by TextFieldContent directly with the current composer and checks that
 * the given text is drawn.
 */
package app.ui.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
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

/** My bots: a bot's access dialog grants a user access through its confirm button; the bot form's field redraws from its restart lambda. */
@RunWith(RobolectricTestRunner::class)
class BotAccessDialogTest : SignedInScreenTest() {
    @After
    fun clear() {
        LocalServer.replies.remove("/api/bot/list")
        LocalServer.replies.remove("/api/bot/grant")
    }

    @Test
    fun theAccessDialogGrantsTheTypedUserAccessToTheBot() {
        LocalServer.replies["/api/bot/list"] = {
            JSONObject().put("success", true).put("bots", JSONArray().put(JSONObject().put("bot_pk", "b1").put("username", "weather_bot").put("name", "Погода")))
        }
        LocalServer.replies["/api/bot/grant"] = { JSONObject().put("success", true) }
        val vm = SignedInModel.signedIn(store)
        compose.setContent { BotsScreen(vm) {} }
        // The list comes from the server after signing in, so this wait keeps the scroll below
        // from running against an empty screen.
        awaitMain { vm.bots.isNotEmpty() }
        // The scrollable container is scrolled until the grant button is in view before the button
        // is clicked.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Выдать доступ"))
        compose.onNodeWithText("Выдать доступ").performClick()
        awaitText(compose, "Доступ к @weather_bot")
        compose.onNodeWithText("Введите username без @", substring = true).assertExists()
        // onLast takes the last of the text-input nodes on screen, which here is the dialog's
        // field.
        compose.onAllNodes(hasSetTextAction()).onLast().performTextInput("alice")
        // In the same way, the last node with this text is the dialog's confirm button.
        compose.onAllNodesWithText("Разрешить").onLast().performClick()
        // Waits until the grant request carries alice, the typed username, as its target.
        awaitMain { LocalServer.lastBody("/api/bot/grant")?.optString("target") == "alice" }
        compose.waitForIdle()
        // After a successful grant, the dialog titled with the bot's username is gone.
        compose.onNodeWithText("Доступ к @weather_bot").assertDoesNotExist()
    }

    @Suppress("UNCHECKED_CAST")
    @Test
    fun theBotFieldRestartLambdaDrawsTheField() {
        // The arguments are passed by position as they stand, and only the first one, the field's
        // text, is checked below.
        compose.setContent {
            (TextFieldContent("Погода", {}, "Имя бота", Modifier, null, null, 0, true, 0, null, false, null, 56f, 0, 0, 0) as (Composer, Int) -> Unit)(currentComposer, 0)
        }
        compose.onNodeWithText("Погода").assertExists()
    }
}
