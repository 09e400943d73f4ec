/*
 * Composes the whole app for a signed-in view model and waits for the call-setup sheet to appear
 * without any tap. Its battery row must start the screen that asks to ignore battery
 * optimisations. Closing it must remove the sheet and leave the prompted flag set in the
 * call-setup preferences.
 */
package su.garrotec.notification

import android.content.Context
import android.provider.Settings
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import app.ui.compose.GarrotecApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInScreenTest

/** Job: after login the app offers the call setup once (CallPermissionCheckLambda, CallPermissionsSheetContent); a row opens its system screen, the button closes it. */
@RunWith(RobolectricTestRunner::class)
class CallSetupSheetTest : SignedInScreenTest() {
    @Test
    fun theSetupIsOfferedOnceAndItsBatteryRowOpensTheSystemScreen() {
        val vm = SignedInModel.signedIn(store)
        compose.setContent { GarrotecApp(vm) }
        SignedInModel.awaitText(compose, "Настройка звонков")
        compose.onNodeWithText("Без ограничений батареи").performScrollTo().performClick()
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(SignedInModel.app).nextStartedActivity.action)
        // Several nodes carry this text, so the last one is taken and scrolled into view before
        // the tap.
        compose.onAllNodesWithText("Закрыть").onLast().performScrollTo().performClick()
        compose.waitForIdle()
        compose.onNodeWithText("Настройка звонков").assertDoesNotExist()
        // The flag is read with a false default, so the assertion fails if closing did not write
        // it.
        assertTrue(SignedInModel.app.getSharedPreferences("garrotec_call_setup", Context.MODE_PRIVATE).getBoolean("prompted_v3", false))
    }
}
