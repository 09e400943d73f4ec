package app.miniapp.ui

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelStore
import app.attachment.DeviceRiskReport
import app.ui.compose.ChatScreen
import org.junit.After
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.GarrotecApplication
import su.garrotec.LocalServer
import su.garrotec.viewmodel.SignedInModel

/**
 * Job: the chat bar's status slot (ComposeContent kind 4) says «онлайн» for a quiet peer, and a
 * shared device report of the peer turns it into the risk chip, whose tap opens the risk dialog.
 */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ChatHeaderStatusTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() { LocalServer.baseUrl }
    }

    private val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    private val store = ViewModelStore()
    private val reports get() = (SignedInModel.app as GarrotecApplication).appDependencies().contactStates

    @After
    fun clear() {
        reports.value = emptyMap()
        store.clear()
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
