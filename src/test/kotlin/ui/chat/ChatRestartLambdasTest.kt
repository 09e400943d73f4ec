/*
 * Calls two restart lambdas the way the runtime does: each is cast to (Composer, Int) -> Unit and
 * invoked with the current composer. The test then looks for what each one draws. Both share one
 * composition, so each node is found by its own label or description.
 */
package ui.chat

import android.app.Application
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import app.ui.compose.StickerDefaults
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.viewmodel.SignedInModel

/**
 * The restart lambdas that NeonStatusChip (ChatComposable 0) and the glowing play button
 * (ButtonContent 1, its rising notes, FloatingNotes, through BoxContent) register
 * redraw them with the arguments they hold.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChatRestartLambdasTest {
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun restartLambdasRedrawWithTheirArguments() {
        compose.setContent {
            // A Column stacks the two calls, so each one lays out its own node.
            Column {
                (ChatComposable("онлайн", StickerDefaults.neonPalette().toChatColors(), Modifier, null, true, null, 0, 0, 0) as (Composer, Int) -> Unit)(currentComposer, 0)
                (ButtonContent(56f, true, false, {}, 0) as (Composer, Int) -> Unit)(currentComposer, 0)
            }
        }
        // "онлайн" appears only if the chip drew the text it was given.
        compose.onNodeWithText("онлайн").assertExists()
        // The button shows no text, so it is found by its content description.
        compose.onNodeWithContentDescription("Пауза").assertExists()
    }
}
