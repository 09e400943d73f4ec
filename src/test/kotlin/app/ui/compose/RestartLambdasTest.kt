/*
 * Calls three restart lambdas as plain (Composer, Int) -> Unit functions inside setContent,
 * passing the current composer, and checks that each one draws its text. The file-wide suppression
 * lets the test reach members that are not visible from this package. The action item needs a
 * RowScope receiver, so it is called inside a Row with RowScopeInstance.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui.compose

import android.app.Application
import androidx.compose.material.icons.filled.Speed
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.viewmodel.MessageTransport
import su.garrotec.viewmodel.SignedInModel

/** The restart lambdas registered by their composables redraw them when run: the dragged chat chip, the transport badge and the video player's action item. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RestartLambdasTest {
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Suppress("UNCHECKED_CAST")
    @Test
    fun restartLambdasDrawTheirComposables() {
        // Each object is cast to the function type it is run as and called with the composer from
        // setContent, so it composes into the same tree as the test content.
        compose.setContent {
            (call.LongLambda(0xFF2481CCL shl 32, "Работа", 0, 2) as (Composer, Int) -> Unit)(currentComposer, 0)
            (ComposableRecomposeWrapper(MessageTransport.MESH, 0, 0) as (Composer, Int) -> Unit)(currentComposer, 0)
            androidx.compose.foundation.layout.Row {
                (RowIconButton(androidx.compose.foundation.layout.RowScopeInstance, androidx.compose.material.icons.Icons.Default.Speed, "Скорость", false, true, {}, 0, 0) as (Composer, Int) -> Unit)(currentComposer, 0)
            }
        }
        compose.onNodeWithText("Работа").assertExists()
        // MessageTransport.MESH is expected to show as the badge text «Mesh».
        compose.onNodeWithText("Mesh").assertExists()
        compose.onNodeWithText("Скорость").assertExists() // the video player's action item
    }
}
