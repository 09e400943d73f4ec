/*
 * Draws the attachment sheet on its own with every callback empty except games and timer, which
 * count their calls. Clicking the timer card must fire the timer callback once and leave games
 * untouched.
 */
package app.ui.compose

import android.app.Application
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.viewmodel.SignedInModel

/** The chat's attachment sheet shows its navigation cards (each a big tile in its own restart group) and a card opens its section. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AttachmentSheetCardsTest {
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun theTimerCardOpensTheTimer() {
        // Counters rather than flags, so a double fire or a wrongly routed tap shows up as counts
        // other than 1 and 0.
        var timer = 0
        var games = 0
        compose.setContent {
            ChatAttachmentSheetContent(
                false, {}, onMediaClick = {}, onPhotoClick = {}, onVideoClick = {}, onAudioClick = {}, onDocumentClick = {},
                onStickerClick = {}, onGamesClick = { games++ }, onAppsClick = {}, onComputerClick = {}, onTimerClick = { timer++ },
            )
        }
        // The games card must exist, so the zero count below means it was drawn but not tapped.
        compose.onNodeWithText("Шашки и шахматы").assertExists()
        // The card is scrolled into view inside the sheet before it is clicked.
        compose.onNodeWithText("Таймер").performScrollTo().performClick()
        // Lets the click's callback run before the counts are read.
        compose.waitForIdle()
        assertEquals(1, timer)
        assertEquals(0, games)
    }
}
