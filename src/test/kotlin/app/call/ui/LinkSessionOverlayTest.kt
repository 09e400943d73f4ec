/*
 * Drives LinkSessionOverlay by writing a UiState straight into LinkManager.state and checking the
 * text it draws. In the connected state, a clipboard notice disappears as the test clock moves on.
 * In the confirming state, a verification code's reject button sends the phase back to IDLE. The
 * @After calls LinkManager.resetIdleState so that the state set by one test does not reach the
 * next.
 */
package app.call.ui

import android.app.Application
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.link.ConnectionState
import app.link.LinkManager
import app.link.UiState
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.viewmodel.SignedInModel

/** Text the computer put on the phone's clipboard is announced in the link's session line for three seconds. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LinkSessionOverlayTest {
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @After
    fun idle() = LinkManager.resetIdleState()

    @Test
    fun clipboardFromTheComputerShowsANoticeThatGoesAway() {
        // With autoAdvance off, the test moves time by hand. After 100 ms the notice is shown, and
        // 3,500 ms later it is past its three seconds.
        compose.mainClock.autoAdvance = false
        // clipboardFromComputerAt is the moment the copied text arrived, and the notice is timed
        // from it.
        LinkManager.state.value = UiState(phase = ConnectionState.CONNECTED, peerName = "Ноутбук", clipboardFromComputerAt = System.currentTimeMillis())
        compose.setContent { LinkSessionOverlay() }
        compose.mainClock.advanceTimeBy(100)
        compose.onNodeWithText("Текст с компьютера скопирован — вставьте, где нужно").assertExists()
        compose.mainClock.advanceTimeBy(3_500)
        compose.onNodeWithText("Текст с компьютера скопирован — вставьте, где нужно").assertDoesNotExist()
        // Once the notice is gone, the session line shows the connected peer again.
        compose.onNodeWithText("Подключено: Ноутбук").assertExists()
    }

    /** The code to compare (LinkScreens.confirmComputer): «Не совпадает» rejects the session, which goes back to idle. */
    @Test
    fun aCodeThatDoesNotMatchRejectsTheComputer() {
        LinkManager.state.value = UiState(phase = ConnectionState.CONFIRMING, peerName = "Ноутбук", verificationCode = "12 34 56")
        compose.setContent { LinkSessionOverlay() }
        compose.onNodeWithText("12 34 56").assertExists()
        compose.onNodeWithText("Не совпадает").performClick()
        // The phase may change only after the click has been handled, so the test waits up to 5 s
        // for IDLE.
        compose.waitUntil(5_000) { LinkManager.state.value.phase == ConnectionState.IDLE }
    }
}
