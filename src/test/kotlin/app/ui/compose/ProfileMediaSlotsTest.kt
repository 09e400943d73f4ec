/*
 * Builds a plain GarrotecViewModel from a fresh store without signing in. It composes the video
 * and cover managers with empty ids inside a scrolling column, then clicks each slot's pick
 * button. The pick callbacks append to a list, so the test can check that both fired and in which
 * order.
 */
package app.ui.compose

import android.app.Application
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.SignedInModel

/** The profile editor's video and cover slots (each in its own restart group) show what is set and pick a new one. */
@RunWith(RobolectricTestRunner::class)
class ProfileMediaSlotsTest {
    private val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun emptySlotsPickANewVideoAndCover() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // A bare view model is enough because both slots get an empty id, and only their empty
        // state is exercised.
        val vm = ViewModelProvider(ViewModelStore(), ViewModelProvider.AndroidViewModelFactory(app))[GarrotecViewModel::class.java]
        val picked = mutableListOf<String>()
        compose.setContent {
            // The column scrolls, so performScrollTo can bring the lower slot's button into view
            // before the click.
            Column(Modifier.verticalScroll(rememberScrollState())) {
                ProfileComponents.ProfileVideoManager(vm, "", true, { picked += "video" }, {})
                ProfileComponents.profileCoverManager(vm, "", true, { picked += "cover" }, {})
            }
        }
        compose.onNodeWithText("Нет видео").assertExists()
        compose.onNodeWithText("Выбрать видео").performScrollTo().performClick()
        compose.onNodeWithText("Выбрать обложку").performScrollTo().performClick()
        assertEquals(listOf("video", "cover"), picked)
    }
}
