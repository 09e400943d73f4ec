package app.ui.compose

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.SignedInModel

@RunWith(RobolectricTestRunner::class)
class DisappearTimerDialogTest {
    private val compose = createComposeRule()

    // The app's manifest does not list the empty ComponentActivity that the compose rule starts
    // (no manifest merger here), so it is registered before the rule launches it.
    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    /** The chat's timer dialog (its pieces: DisappearTimerSurface, DisappearTimerContent) sets the chosen timer through the view model. */
    @Test
    fun aTimerChosenInTheDialogIsSetThroughTheViewModel() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val vm = ViewModelProvider(ViewModelStore(), ViewModelProvider.AndroidViewModelFactory(app))[GarrotecViewModel::class.java]
        var dismissed = false
        compose.setContent { DisappearTimerDialog(vm.disappearTimerSec, vm::setDisappearTimer) { dismissed = true } }
        compose.onNodeWithText("Исчезающие сообщения").assertExists()
        compose.onNodeWithText("1 час").performClick()
        assertEquals(3600, vm.disappearTimerSec)
        assertEquals(true, dismissed)
    }
}
