/*
 * Composes impostorChannelMark on its own and checks for the warning text it shows.
 * SignedInModel's activity rule wraps the compose rule.
 */
package app.ui.compose

import android.app.Application
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.viewmodel.SignedInModel

/** The mark beside a channel that imitates an official one is its warning row. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ImpostorChannelMarkTest {
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun theMarkWarnsThatTheChannelIsAnother() {
        // The mark takes no arguments, so its warning text is fixed and only has to be found.
        compose.setContent { impostorChannelMark() }
        compose.onNodeWithText("название как у официального, но канал другой").assertExists()
    }
}
