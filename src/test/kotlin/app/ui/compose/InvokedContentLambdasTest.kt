/*
 * Composes three panels on their own and checks the label each one renders. Each panel gets plain
 * state holders in place of its screen's. The values passed decide what the labels say: a lock
 * delay of 60000 ms, a mesh flag of false, and a clip of 6000 ms.
 */
package app.ui.compose

import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.onNodeWithText
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInScreenTest

/** Content lambdas that their panels built without calling now show: each panel's button or chip labels are there. */
@RunWith(RobolectricTestRunner::class)
class InvokedContentLambdasTest : SignedInScreenTest() {
    @Test
    fun theAutoLockButtonNamesItsDelay() {
        val vm = SignedInModel.signedIn(store)
        compose.setContent {
            // 60_000 ms is one minute, which the button shows as «Через 1 минуту» after its
            // prefix.
            SettingsSecurityContent(vm, SignedInModel.app, mutableStateOf(true), mutableStateOf(false), mutableLongStateOf(60_000L))
        }
        compose.onNodeWithText("Автоблокировка: Через 1 минуту").assertExists()
    }

    @Test
    fun theMeshPanelsChipsHaveTheirLabels() {
        val vm = SignedInModel.signedIn(store)
        // With the flag false, the chips read «Mesh выключен» and a neighbour count of 0.
        compose.setContent { MeshStatusContent(SignedInModel.app, vm, mutableStateOf(false)) }
        compose.onNodeWithText("Соседей: 0").assertExists()
        compose.onNodeWithText("Mesh выключен").assertExists()
    }

    @Test
    fun theVideoEditorsConfirmButtonHasItsLabel() {
        // A real ExoPlayer is built for the editor and released in finally through runOnIdle,
        // whether or not the assertion passes.
        val player = androidx.media3.exoplayer.ExoPlayer.Builder(SignedInModel.app).build()
        try {
            compose.setContent {
                // VideoMessageEditor returns a composable lambda, which the trailing () invokes at
                // once.
                VideoMessageEditor(
                    androidx.compose.ui.graphics.Color.Cyan, mutableLongStateOf(6000L), mutableStateOf(0f..6000f),
                    mutableLongStateOf(0L), player, {}, mutableStateOf(false), mutableStateOf(null),
                    mutableStateOf(false), mutableStateOf(listOf()), androidx.compose.runtime.rememberCoroutineScope(),
                    "note", SignedInModel.app, { _, _ -> }, 0,
                )()
            }
            compose.onNodeWithText("Готово").assertExists()
        } finally {
            compose.runOnIdle { player.release() }
        }
    }
}
