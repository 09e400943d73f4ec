/*
 * Hosts the route-driven content through AppContentLambda with the route state set to "settings",
 * then scrolls to the profile group's entry and taps it. With a fresh view model nothing is
 * loaded, and the opened profile is expected to say the encryption key has not been received yet.
 */
package app.ui.compose

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.SignedInModel

/**
 * The screen host (AppContentLambda kind 0) shows the route's screen; on the settings screen the
 * profile group (ProfileSection) opens my public profile with «Как меня видят другие».
 */
@RunWith(RobolectricTestRunner::class)
class ProfileSectionTest {
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun theSettingsProfileGroupShowsMyPublicProfile() {
        val vm = ViewModelProvider(ViewModelStore(), ViewModelProvider.AndroidViewModelFactory(app))[GarrotecViewModel::class.java]
        val route = mutableStateOf("settings")
        // AppContentLambda returns a composable function, which is called straight away inside
        // setContent.
        compose.setContent { AppContentLambda(vm, route, 0)() }
        compose.onNodeWithText("Как меня видят другие").performScrollTo().performClick()
        compose.onNodeWithText("Ключ шифрования ещё не получен").assertExists()
    }
}
