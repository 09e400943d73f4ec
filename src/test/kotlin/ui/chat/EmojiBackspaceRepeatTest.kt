/*
 * Composes the chat emoji panel through DispatchLambda with no recent emoji and a delete callback
 * that counts calls. It holds the backspace on the test clock, releases it, and then lets more
 * time pass.
 */
package ui.chat

import android.app.Application
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ApplicationProvider
import app.ui.compose.StickerDefaults
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.viewmodel.SignedInModel

/** The chat emoji panel's backspace deletes on press and, held, repeats (keyboard.ui tapGestureLambda / DelayedRepeatAction) until released. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EmojiBackspaceRepeatTest {
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Suppress("UNCHECKED_CAST")
    @Test
    fun heldBackspaceRepeatsUntilReleased() {
        var deleted = 0
        // The fifth argument is the delete callback. It only increments deleted, so the count
        // equals the number of deletes.
        compose.setContent {
            (DispatchLambda(StickerDefaults.neonPalette(), emptyList<String>(), {}, Modifier, { deleted++ }, {}, {}, 0) as (Composer, Int) -> Unit)(currentComposer, 0)
        }
        // A down with no up starts a hold, and the test clock is then moved on by hand while the
        // finger stays down.
        compose.onNodeWithText("⌫").performTouchInput { down(center) }
        compose.mainClock.advanceTimeBy(1000)
        compose.onNodeWithText("⌫").performTouchInput { up() }
        // The count is taken at the moment of release, so any later change can only come from
        // repeats after the up.
        val held = deleted
        // One second of holding must give at least 10 deletes, and this count includes the delete
        // made on press.
        assertTrue("deleted $held times", held >= 10)
        // Another 500 ms would be time for more repeats; an unchanged count shows the release
        // stopped them.
        compose.mainClock.advanceTimeBy(500)
        assertEquals(held, deleted)
    }
}
