/*
 * Composes a photo upload bubble and a video upload bubble that read one shared progress state,
 * and checks that their labels follow it. Setting the state to 0.5 recomposes both bubbles, and
 * the 50% labels show that each reads the new value. The photo bubble gets a stage text and the
 * video bubble gets an empty one, so their labels start with different words.
 */
package app.ui.compose

import android.app.Application
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.mutableFloatStateOf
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

/** An outgoing photo or video shows its upload bubble (each in its own restart group) with the caption and the progress as it moves. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UploadBubbleTest {
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun bubblesFollowTheProgress() {
        // 0.25 is expected to show as 25%, after the stage text and a middle dot.
        val progress = mutableFloatStateOf(0.25f)
        compose.setContent {
            Column {
                PhotoUploadBubble(null, "Закат", progress.floatValue, 0L, 0L, "Шифрование")
                // With an empty stage text, the later assertion expects «Отправка» to stand in its
                // place.
                VideoUploadBubble(null, "Прогулка", progress.floatValue, 0L, 0L, "")
            }
        }
        compose.onNodeWithText("Закат").assertExists()
        compose.onNodeWithText("Шифрование · 25%").assertExists()
        // The value is written outside composition. The node lookup that follows waits for idle,
        // so the recomposition is done before the lookup checks the text.
        progress.floatValue = 0.5f
        compose.onNodeWithText("Шифрование · 50%").assertExists()
        compose.onNodeWithText("Отправка · 50%").assertExists()
    }
}
