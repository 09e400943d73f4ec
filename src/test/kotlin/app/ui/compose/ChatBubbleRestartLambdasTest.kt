/*
 * Draws a message bubble and a message's action menu by calling the lambdas returned by
 * MessageComposableWrapper and MessageItemWrapper directly with the current Composer, then checks
 * that the text of each appears. The compose rule runs only inside the rule chain built by
 * SignedInModel.activityRule. The test clock is stopped and moved by hand, so the menu's animation
 * has settled before the text is looked up.
 */
package app.ui.compose

import android.app.Application
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.viewmodel.Message
import su.garrotec.viewmodel.SignedInModel

/** The chat's restart lambdas, registered by their composables, redraw them when run: a message bubble and a message's action menu. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChatBubbleRestartLambdasTest {
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    /**
     * Each wrapper's result is cast to (Composer, Int) -> Unit before it is called, and that cast
     * is unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    @Test
    fun theBubbleAndTheMenuRestartLambdasDrawThem() {
        // These are do-nothing callbacks of zero to four parameters, passed by position wherever
        // the wrappers take a callback. Their parameters are typed Any?, so one value fits every
        // callback slot of that arity.
        val f0 = {}
        val f1: (Any?) -> Unit = {}
        val f2: (Any?, Any?) -> Unit = { _, _ -> }
        val f3: (Any?, Any?, Any?) -> Unit = { _, _, _ -> }
        val f4: (Any?, Any?, Any?, Any?) -> Unit = { _, _, _, _ -> }
        val bubble = Message("m-1", "Привет из пузыря", "pk-bob")
        val menu = Message("m-2", "Текст меню", "pk-bob")
        // The menu's rows keep animating; the clock is moved by hand.
        compose.mainClock.autoAdvance = false
        compose.setContent {
            (MessageComposableWrapper(
                bubble, false, ui.chat.ChatAppearance(), f0, f0, f1, f1, f4, f1, f2, "", f1, f0, "", f1, f2, f2, f2, false, f2,
                f1, f1, f1, f3, null, f1, f1, 0, 0, 0,
            ) as (Composer, Int) -> Unit)(currentComposer, 0)
            (MessageItemWrapper(
                true, menu, false, menu.text, f0, f0, f2, f0, f1, f2, f1, f0, f1, f2, f1, f0, f0, BubbleKind.TEXT, 0, 0, 0,
            ) as (Composer, Int) -> Unit)(currentComposer, 0)
        }
        // Nothing moves while autoAdvance is off, so one second of test time lets the menu finish
        // drawing before the lookups.
        compose.mainClock.advanceTimeBy(1_000)
        compose.onNodeWithText("Привет из пузыря").assertExists()
        // «Ответить» is looked up as one of the menu's rows; if it is found, the menu's lambda
        // drew.
        compose.onNodeWithText("Ответить").assertExists()
    }
}
