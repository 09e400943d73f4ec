/*
 * Drives the settings route's panels in Compose: switching the message channel between mesh and
 * server, opening the device check, and hiding the background notification mark. openSettings
 * signs in a model with the inherited store and composes the app on the settings route. option
 * finds the radio button nearest in height to an option's title, because only the button takes the
 * click. The mesh test grants the Bluetooth permissions first, and its finally block stops the
 * mesh and denies the permissions again, so later tests start with neither.
 */
package su.garrotec.settings

import android.content.Context
import android.provider.Settings
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import app.emoji2.BluetoothPermissions
import kotlin.math.abs
import app.ui.compose.AppContentLambda
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowContextImpl
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInModel.awaitMain
import su.garrotec.viewmodel.SignedInScreenTest

/** Jobs of the settings route's panels: the mesh channel, the device check and the background mark. */
@RunWith(RobolectricTestRunner::class)
class SettingsPanelsTest : SignedInScreenTest() {
    /**
     * Composes AppContentLambda directly on the "settings" route and returns the signed-in model,
     * so tests can read its state after clicking.
     */
    private fun openSettings() = SignedInModel.signedIn(store).also { vm ->
        compose.setContent { AppContentLambda(vm, mutableStateOf("settings"), 0)() }
    }

    /** The radio button beside the channel option titled [title] (only the button takes the click). */
    private fun option(title: String): SemanticsNodeInteraction {
        // Uses the unmerged tree so the title's own text node and its bounds are found, not those
        // of a row merged around it.
        val y = compose.onNodeWithText(title, useUnmergedTree = true).fetchSemanticsNode().boundsInRoot.center.y
        val radios = compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.RadioButton), useUnmergedTree = true)
        // Picks the radio whose vertical centre is closest to the title's: a title at y=300 with
        // radios at 120, 310 and 480 picks the one at 310. minBy throws when no radio is shown.
        return radios[radios.fetchSemanticsNodes().withIndex().minBy { abs(it.value.boundsInRoot.center.y - y) }.index]
    }

    @Test
    fun theMeshOptionStartsTheMeshAndTheServerOptionStopsIt() {
        // The mesh needs these permissions to start.
        shadowOf(SignedInModel.app).grantPermissions(*BluetoothPermissions.requiredPermissions.toTypedArray())
        // Robolectric's Wi-Fi Direct channel can't look for peers (its listener lock is never made): no Wi-Fi Direct here.
        (Shadow.extract<Any>(SignedInModel.app.baseContext) as ShadowContextImpl).removeSystemService(Context.WIFI_P2P_SERVICE)
        val vm = openSettings()
        try {
            option("Mesh через Bluetooth и Wi-Fi Direct").performScrollTo().performClick()
            // awaitMain runs the main looper until the model reports the mesh on; only then are
            // the channel and the manager checked.
            awaitMain { vm.meshEnabled }
            assertEquals("mesh", vm.messageChannel)
            assertTrue(vm.meshManager.running)
            option("Серверный канал").performScrollTo().performClick()
            awaitMain { !vm.meshEnabled }
            assertEquals("server", vm.messageChannel)
            assertFalse(vm.meshManager.running)
        } finally {
            // Runs even after a failed assertion, so a mesh left running does not carry into later
            // tests.
            if (vm.meshManager.running) vm.meshManager.stop()
            shadowOf(SignedInModel.app).denyPermissions(*BluetoothPermissions.requiredPermissions.toTypedArray())
        }
    }

    @Test
    fun theDeviceCheckButtonOpensTheCheck() {
        openSettings()
        compose.onNodeWithText("Проверка устройства", substring = true).performScrollTo().performClick()
        // The check's "Проверить снова" button exists only once the device check has opened.
        compose.onNodeWithText("Проверить снова").assertExists()
    }

    @Test
    fun hidingTheBackgroundMarkOpensItsAndroidChannel() {
        openSettings()
        compose.onNodeWithText("Скрыть пометку").performScrollTo().performClick()
        // The click starts an intent rather than a screen; checking its action and channel id
        // shows it targets the system settings of that notification channel.
        val opened = shadowOf(SignedInModel.app).nextStartedActivity
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, opened.action)
        assertEquals("garrotec_push_svc_v2", opened.getStringExtra(Settings.EXTRA_CHANNEL_ID))
    }
}
