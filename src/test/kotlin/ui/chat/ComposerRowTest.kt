/*
 * Drives ChatComposerNeon with a MutableState for its text and with lambdas that record what it
 * reports: focus changes and attachment picks go into lists, and send clicks go into a counter.
 * The test checks the idle row first, then types and checks that the row changes and that send
 * works.
 */
package ui.chat

import android.app.Application
import androidx.compose.material3.Text
import androidx.compose.foundation.clickable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.viewmodel.SignedInModel

/** The chat's composer bar is ChatComposerRow: hint, emoji toggle while idle, the clip, focus told once (ChatInputLambda), typing, send. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ComposerRowTest {
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun typingSwitchesTheRowAndSends() {
        val text = mutableStateOf("")
        val picked = mutableListOf<Any?>()
        val focus = mutableListOf<Any?>()
        var sent = 0
        // One colour fills all nine palette slots, because the test checks nodes and never
        // colours.
        val c = Color.White
        compose.setContent {
            // The rec and send slots are plain Text nodes, and send is clickable and counts into
            // sent, so both can be found and pressed by their text.
            ChatComposerNeon(
                text, { text.value = it }, NeonPalette(c, c, c, c, c, c, c, c, c), {}, {}, null, null, true,
                { Text("rec") }, { Text("send", Modifier.clickable { sent++ }) }, 0, false, {},
                {}, null, Modifier, { f: Any? -> focus += f }, false, true, {}, {},
                { kind: Any? -> picked += kind }, null, null, {}, {}, {},
            )
        }
        compose.onNodeWithText("Сообщение…").assertExists()
        compose.onNodeWithContentDescription("Эмодзи").assertExists()
        compose.onNodeWithText("rec").assertExists()
        // The clip reports MEDIA_PANEL to the picker callback, and it does so once per click.
        compose.onNodeWithContentDescription("Вложение").performClick()
        assertEquals(listOf<Any?>(keyboard.ui.MediaKind.MEDIA_PANEL), picked)

        // Clicking the field gives it focus. The list must then hold exactly one true, so focus
        // gained is reported once, not on every recomposition.
        compose.onNode(hasSetTextAction()).performClick()
        compose.waitForIdle()
        assertEquals(listOf<Any?>(true), focus)
        // Text input goes through the onValueChange lambda, which writes text.value, and the field
        // reads it back from that same state.
        compose.onNode(hasSetTextAction()).performTextInput("Привет")
        compose.waitForIdle()
        assertEquals("Привет", text.value)
        // Once the text is not empty, the emoji toggle leaves the row.
        compose.onNodeWithContentDescription("Эмодзи").assertDoesNotExist()
        compose.onNodeWithText("send").performClick()
        // Exactly one click reached the send slot.
        assertEquals(1, sent)
    }
}
