/*
 * Renders a bot's card panel and a message text with a link by calling the objects returned from
 * BotChatPanelContent and ComposableWrapper as composable functions. It then checks the drawn
 * texts, and checks that tapping «Поделиться» passes the bot's username, with an "@" prefix, to
 * the share callback. The file-level suppression lets the test reach members whose visibility
 * would otherwise stop these calls from compiling.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui.compose

import android.app.Application
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.sp
import androidx.test.core.app.ApplicationProvider
import app.garrotec.payment.TrustLookup
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.viewmodel.GarrotecBot
import su.garrotec.viewmodel.SignedInModel

/**
 * The restart lambdas that botCard and ClickableUrlText now register (BotChatPanelContent,
 * ComposableWrapper) redraw them: the bot's card, whose «Поделиться» (ShareButtonContent) hands
 * the bot's @username on, and a message text with its link.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BotCardAndLinkTextRestartTest {
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Suppress("UNCHECKED_CAST")
    @Test
    fun restartLambdasDrawTheBotCardAndTheLinkText() {
        // shared starts empty, and the only callback that writes it is the fifteenth argument
        // below, so the final assertion passes only if the share button called that callback.
        var shared = ""
        val bot = GarrotecBot("b1", username = "helper_bot", name = "Помощник", token = "t")
        // Each returned object is cast to a function of a Composer and an Int and called with the
        // current composer and 0, so its content is composed right here.
        compose.setContent {
            (BotChatPanelContent(
                bot, TrustLookup(false, null), null, {}, true, false, false, {}, {}, {}, { _: Boolean -> }, { _: GarrotecBot -> },
                { _: Composer, _: Int -> }, { _: GarrotecBot -> }, { s: String -> shared = s }, {}, { _: GarrotecBot -> }, 0, 0,
            ) as (Composer, Int) -> Unit)(currentComposer, 0)
            (ComposableWrapper("Сайт https://example.com", Color.White.value.toLong(), 14.sp.packedValue, { _: String -> }, 0, 0) as (Composer, Int) -> Unit)(currentComposer, 0)
        }
        compose.onNodeWithText("Помощник").assertExists()
        compose.onNodeWithText("Сайт https://example.com").assertExists()
        compose.onNodeWithText("Поделиться").performClick()
        // The username helper_bot is handed on with an "@" prefix, as @helper_bot.
        assertEquals("@helper_bot", shared)
    }
}
