/*
 * Invokes the restart lambda object directly inside setContent, casting it to the composable
 * function type and passing the current composer. Its second argument is the close callback, which
 * is counted here. A click on the hide-hints button must call it exactly once.
 */
package keyboard.ui

import android.app.Application
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.viewmodel.SignedInModel

/** The keyboard's gesture hints redraw through their restart lambda (DelegatingComposable kind 0); the close button still hides them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GestureHintsRestartTest {
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Suppress("UNCHECKED_CAST")
    @Test
    fun theHintsRedrawAndClose() {
        // The exact count of one also fails the test if a single click closes twice.
        var closed = 0
        // The cast is unchecked, so a lambda that is not a (Composer, Int) -> Unit fails only when
        // it is invoked.
        compose.setContent { (DelegatingComposable({}, { closed++ }, 0, 0) as (Composer, Int) -> Unit)(currentComposer, 0) }
        compose.onNodeWithContentDescription("Скрыть подсказки").performClick()
        assertEquals(1, closed)
    }
}
