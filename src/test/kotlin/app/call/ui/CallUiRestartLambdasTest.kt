/*
 * Each test invokes a restart-lambda object directly as a (Composer, Int) -> Unit inside
 * setContent, passing currentComposer and 0. It then finds its text on screen and clicks, proving
 * the lambda kept its callbacks. Both tests call LiosRuntime.init first, and the compose rule runs
 * inside the chain built by SignedInModel.activityRule.
 */
package app.call.ui

import android.app.Application
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.device.trust.DevicePlatform
import app.device.trust.MessageModel
import lios.LiosRuntime
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.viewmodel.SignedInModel

/**
 * The restart lambdas of the trusted computer's card (ScreenContent kind 0, DeviceCard) and
 * of the Lios security center (ComposableRouter kind 1, securityCenter) draw their composables again, with
 * the callbacks they hold: the card's «Отозвать», the center's back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CallUiRestartLambdasTest {
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Suppress("UNCHECKED_CAST")
    @Test
    fun theComputersCardRevokes() {
        LiosRuntime.init(app)
        // The peer has a 65-byte key 0..64, the name «Ноутбук», the desktop platform and an empty
        // set.
        val peer = MessageModel(ByteArray(65) { it.toByte() }, "Ноутбук", DevicePlatform.DESKTOP, emptySet(), 1L, 2L)
        val taps = mutableListOf<String>()
        // The arguments are the peer, two false flags, four callbacks and kind 0. Three of the
        // callbacks record their tap in taps.
        compose.setContent {
            (ScreenContent(peer, false, false, { taps += "open" }, { _: Any? -> }, { taps += "revoke" }, { taps += "remove" }, 0) as (Composer, Int) -> Unit)(currentComposer, 0)
        }
        compose.onNodeWithText("Ноутбук").assertExists()
        compose.onNodeWithText("Отозвать").performClick()
        // Only revoke ran: the click reached neither open nor remove.
        assertEquals(listOf("revoke"), taps)
    }

    @Suppress("UNCHECKED_CAST")
    @Test
    fun theSecurityCenterGoesBack() {
        LiosRuntime.init(app)
        var back = 0
        // The trailing lambda is the onBack held by the router and run by the center's back arrow.
        compose.setContent { (ComposableRouter(0, 1) { back++ } as (Composer, Int) -> Unit)(currentComposer, 0) }
        compose.onNodeWithText("Центр безопасности").assertExists()
        compose.onNodeWithContentDescription("Назад").performClick()
        // One click on «Назад» runs back exactly once.
        assertEquals(1, back)
    }
}
