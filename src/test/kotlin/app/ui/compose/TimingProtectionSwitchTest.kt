package app.ui.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import app.attachment.FlagState
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInScreenTest

/** The security panel's «Сглаживать время доставки» switch: turning it on shows at once that sends now go with a pause (FlagState's value lives in ApprovalsFetcher's state). */
@RunWith(RobolectricTestRunner::class)
class TimingProtectionSwitchTest : SignedInScreenTest() {
    @After
    fun clear() {
        FlagState.setEnabled(SignedInModel.app, false)
    }

    @Test
    fun turningTheSwitchOnShowsTheDelayedDelivery() {
        val vm = SignedInModel.signedIn(store)
        // The settings screen scrolls its sections, so the switch is scrolled to before the tap.
        compose.setContent {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                SettingsSecurityContent(vm, SignedInModel.app, mutableStateOf(false), mutableStateOf(false), mutableLongStateOf(0L))
            }
        }
        // The panel's last switch, after the lock and screenshot ones.
        val switch = compose.onAllNodes(isToggleable()).onLast()
        switch.performScrollTo()
        switch.performClick()
        compose.waitForIdle()
        assertTrue(FlagState.isVisible())
        assertTrue(compose.onAllNodesWithText("Доставка через сервер с паузой 1–4 секунды").fetchSemanticsNodes().isNotEmpty())
    }
}
