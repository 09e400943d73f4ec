package ui.chat

import android.app.Application
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performTouchInput
import app.ui.compose.StickerDefaults
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.viewmodel.SignedInModel

/**
 * A recent emoji of the chat's emoji panel (ChargeableEmojiCell, pressed through CellEffect and charged by
 * hapticProgress): a tap sends it, a hold past a third of the charge sends it super, a shorter hold nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChargeableEmojiCellTest {
    private val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Suppress("UNCHECKED_CAST")
    @Test
    fun aTapSendsAndAHoldSendsSuper() {
        val sent = mutableListOf<String>()
        val supers = mutableListOf<String>()
        compose.setContent {
            (DispatchLambda(StickerDefaults.neonPalette(), listOf("🚀"), {}, Modifier, {}, { e: String -> sent += e }, { e: String -> supers += e }, 0)
                as (Composer, Int) -> Unit)(currentComposer, 0)
        }
        val cell = compose.onAllNodesWithText("🚀").onFirst()
        cell.performTouchInput { click(center) }
        compose.waitForIdle()
        assertEquals(listOf("🚀"), sent)

        // The charge runs frame by frame: the clock is moved by hand while a press lasts.
        compose.mainClock.autoAdvance = false
        for ((heldMs, supersAfter) in listOf(300L to 0, 1_000L to 1)) {
            cell.performTouchInput { down(center) }
            compose.mainClock.advanceTimeBy(heldMs)
            cell.performTouchInput { up() }
            compose.mainClock.advanceTimeBy(100)
            assertEquals("held $heldMs ms", supersAfter, supers.size)
        }
        compose.mainClock.autoAdvance = true
        assertEquals(1, sent.size)
    }
}
