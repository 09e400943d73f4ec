/*
 * Composes each channel or sign-up piece on its own, or on a signed-in view model where it needs
 * one, then checks its visible text or the callback it fires. Two tests advance the main looper by
 * hand inside waitUntil, because what they wait for happens only once queued main-thread work
 * runs.
 */
package app.ui.compose

import android.os.Looper
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import su.garrotec.LocalServer
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInScreenTest

/**
 * Channel and sign-up pieces: the channel dialogs' restart lambda
 * (ParameterizedComposable), the invite lifetime chips (InvokeWithLongAction), the recording bar's
 * cancel (CancelButtonContent through IconLambdas), «Обновить QR» (refreshChannelCoroutine) and the
 * sign-up's exit once signed in (LoggedInActionEffect).
 */
@RunWith(RobolectricTestRunner::class)
class ChannelDialogPiecesTest : SignedInScreenTest() {
    @Suppress("UNCHECKED_CAST")
    @Test
    fun theChannelDialogsRestartLambdaRedrawsThem() {
        // The last argument picks the dialog. With 4 it draws «Вступить в канал» and takes a
        // one-string callback; with 5 it draws «Новый канал» and takes a callback of two strings
        // and an int.
        compose.setContent {
            (ParameterizedComposable(false, {}, { _: String -> }, 0, 4) as (Composer, Int) -> Unit)(currentComposer, 0)
            (ParameterizedComposable(false, {}, { _: String, _: String, _: Int -> }, 0, 5) as (Composer, Int) -> Unit)(currentComposer, 0)
        }
        compose.onNodeWithText("Вступить в канал").assertExists()
        compose.onNodeWithText("Новый канал").assertExists()
    }

    @Test
    fun aLifetimeChipHandsItsSecondsOn() {
        var picked = -1L
        // picked starts at -1 so that any chip tap shows up. «4 часа» passes 4 × 3600 = 14 400
        // seconds.
        compose.setContent { LifetimeOptions(0L) { picked = it } }
        compose.onNodeWithText("4 часа").performClick()
        assertEquals(14_400L, picked)
    }

    @Test
    fun theRecordingBarsCancelIsItsFirstCommitContent() {
        var cancelled = false
        // swipeRecordingActions gets a colour, the cancel callback and a second callback, which
        // stays empty here.
        compose.setContent { RecordingGlass.swipeRecordingActions(Color.Red, { cancelled = true }, {}) }
        compose.onNodeWithText("Отмена").performClick()
        assertTrue(cancelled)
    }

    @Test
    fun myQrsRefreshCreatesANewInvite() {
        LocalServer.replies["/api/invites/create"] = { JSONObject().put("success", true).put("invite_id", "inv-r") }
        val vm = SignedInModel.signedIn(store)
        compose.setContent { MyQrScreen(vm) {} }
        // Each poll advances the main looper by 100 ms and then checks whether «Обновить QR» is
        // enabled, giving up after 30 seconds.
        compose.waitUntil(30_000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); runCatching { compose.onNodeWithText("Обновить QR").assertIsEnabled() }.isSuccess }
        // Requests to the invite path are counted before the tap, so the wait below needs at least
        // one more.
        val before = LocalServer.requests.count { it.first == "/api/invites/create" }
        compose.onNodeWithText("Обновить QR").performScrollTo().performClick()
        SignedInModel.awaitMain { LocalServer.requests.count { it.first == "/api/invites/create" } > before }
        LocalServer.replies.remove("/api/invites/create")
    }

    @Test
    fun theSignUpLeavesOnceSignedIn() {
        val vm = SignedInModel.signedIn(store)
        // While showKeysDialog is true the screen must not finish. Once it is cleared, the test
        // waits up to 20 seconds, idling the looper 50 ms per poll, for the done callback.
        vm.showKeysDialog = true
        var done = false
        compose.setContent { RegisterScreen(vm, {}) { done = true } }
        compose.waitForIdle()
        assertFalse(done) // not while the new keys are on show
        vm.showKeysDialog = false
        compose.waitForIdle()
        compose.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); done }
    }
}
