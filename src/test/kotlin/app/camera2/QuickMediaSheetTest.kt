package app.camera2

import android.Manifest
import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Job 43: the quick media sheet asks for media access only when none is granted, and its document action opens the document picker. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QuickMediaSheetTest {
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        }
    }).around(compose)

    private fun show(onDocument: () -> Unit = {}) = compose.setContent {
        QuickMediaSheet(onDismiss = {}, onCamera = {}, onGallery = {}, onOpen = {}, onSendNow = {}, onDocument = onDocument, onVoice = {}, onMusic = {})
    }

    @Test
    fun noAccessShowsThePrompt() {
        show()
        compose.onNodeWithText("Показать последние снимки и видео").assertExists()
    }

    @Test
    fun partialAccessHidesThePromptAndDocumentOpensThePicker() {
        // Android 14 partial access: the user picked some photos only.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
        var documents = 0
        show { documents++ }
        compose.onNodeWithText("Камера").assertExists()
        compose.onNodeWithText("Показать последние снимки и видео").assertDoesNotExist()
        compose.onNodeWithText("Документ").performClick()
        assertTrue(documents == 1)
    }
}
