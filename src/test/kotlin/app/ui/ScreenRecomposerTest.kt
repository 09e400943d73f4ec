/*
 * Calls the restart lambda that ScreenRecomposer returns directly inside setContent, passing it
 * the current composer, so that lambda alone draws the screen. Tapping the key-changed banner must
 * then set the view model's showKeyVerification.
 */
package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import android.app.Application
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.SignedInModel

/** The restart lambda of the screens that take the view model (ScreenRecomposer) draws them again: the key-changed banner, whose tap asks for the peer's key check. */
@RunWith(RobolectricTestRunner::class)
class ScreenRecomposerTest {
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    /**
     * The chain comes from SignedInModel, so this compose rule is set up the same way the
     * signed-in screen tests set theirs up.
     */
    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Suppress("UNCHECKED_CAST")
    @Test
    fun theKeyChangedBannerIsDrawnAgain() {
        // A fresh store with the AndroidViewModelFactory builds the view model on the Robolectric
        // application, without going through SignedInModel.signedIn.
        val vm = ViewModelProvider(ViewModelStore(), ViewModelProvider.AndroidViewModelFactory(app))[GarrotecViewModel::class.java]
        // The cast is unchecked. If the returned value is not a two-argument function, invoking it
        // throws ClassCastException at run time.
        compose.setContent { (ScreenRecomposer(vm, 0, 12) as (Composer, Int) -> Unit)(currentComposer, 0) }
        compose.onNodeWithText("Возможно новое устройство — или перехват. Нажмите, чтобы проверить.").performClick()
        assertTrue(vm.showKeyVerification)
    }
}
