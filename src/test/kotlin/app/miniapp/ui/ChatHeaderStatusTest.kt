package app.miniapp.ui

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.attachment.DeviceRiskReport
import app.ui.compose.ChatScreen
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.GarrotecApplication
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInScreenTest

/**
 * Job: the chat bar's status slot (ComposeContent kind 4) says «онлайн» for a quiet peer, and a
 * shared device report of the peer turns it into the risk chip, whose tap opens the risk dialog.
 */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ChatHeaderStatusTest : SignedInScreenTest() {
    private val reports get() = (SignedInModel.app as GarrotecApplication).appDependencies().contactStates

    @After
    fun clear() {
        reports.value = emptyMap()
    }

    @Test
    fun theStatusSlotShowsOnlineThenThePeersRiskChip() {
        val vm = SignedInModel.signedIn(store)
        vm.openChat("pk-bob", "bob")
        compose.setContent { ChatScreen(vm, {}, {}, {}) }
        compose.onNodeWithText("онлайн").assertExists()

        // An incomplete but fresh report of bob's device.
        reports.value = mapOf("pk-bob" to DeviceRiskReport(System.currentTimeMillis(), false, emptySet()))
        compose.onNodeWithText("Неполная проверка").performClick()
        compose.onAllNodesWithText("Риски на устройстве bob").onFirst().assertExists()
    }
}
